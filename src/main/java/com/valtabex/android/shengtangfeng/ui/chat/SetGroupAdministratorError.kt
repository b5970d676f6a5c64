/*
 * Error callback for the set-group-administrator call; it ignores every throwable.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object SetGroupAdministratorError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }


}
