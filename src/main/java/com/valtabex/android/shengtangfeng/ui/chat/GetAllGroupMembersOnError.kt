/*
 * Error step for the all-group-members request. Its invoke ignores the throwable and does nothing.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object GetAllGroupMembersOnError : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {

    }

}
