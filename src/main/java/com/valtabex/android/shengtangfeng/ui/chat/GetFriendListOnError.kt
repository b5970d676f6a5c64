/*
 * Error step for the friend-list request. Invoke has an empty body and ignores the throwable.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object GetFriendListOnError : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {

    }

}
