/*
 * Sub-job error handler that drops the throwable and calls nothing.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object SubJobError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Failures are ignored.
    }
}
