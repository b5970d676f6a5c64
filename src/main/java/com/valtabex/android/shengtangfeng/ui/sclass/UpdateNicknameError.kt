/*
 * Nickname-update error handler; drops the throwable and invokes nothing.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object UpdateNicknameError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Failures are ignored.
    }
}
