/*
 * Error handler for job-name loads that ignores the throwable entirely.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object JobNameError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }
}
