/*
 * Error callback for the quit-group call; it ignores every throwable.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object QuitGroupError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }

}
