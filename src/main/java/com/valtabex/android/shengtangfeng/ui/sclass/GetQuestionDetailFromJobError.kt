/*
 * Error step for job question-detail calls; it drops every throwable it receives.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object GetQuestionDetailFromJobError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Failures are ignored.
    }
}
