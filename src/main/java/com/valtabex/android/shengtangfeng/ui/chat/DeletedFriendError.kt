/*
 * Singleton function object that accepts any Throwable and does nothing.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object DeletedFriendError : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        // errors are ignored
    }

}
