/*
 * Error handler for job-details loads that does nothing with the throwable.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object JobDetailsError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }
}
