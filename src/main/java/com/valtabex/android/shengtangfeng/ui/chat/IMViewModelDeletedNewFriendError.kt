/*
 * Error handler for deleting a new friend; the Throwable is ignored.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object IMViewModelDeletedNewFriendError:
    (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
    }

}
