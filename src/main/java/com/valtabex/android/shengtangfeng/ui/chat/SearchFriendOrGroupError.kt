/*
 * Error callback for the friend-or-group search; it ignores every throwable.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object SearchFriendOrGroupError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }


}
