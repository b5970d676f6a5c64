/*
 * Error step for the group-detail request. Invoke ignores the throwable and does nothing.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object GetGroupChatDetailOnError : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {

    }

}
