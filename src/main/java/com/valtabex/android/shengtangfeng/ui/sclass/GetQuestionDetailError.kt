/*
 * Error step for question-detail calls; it drops every throwable it receives.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object GetQuestionDetailError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Failures are ignored.
    }
}
