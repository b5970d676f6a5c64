/*
 * Error step for question-grade calls; it drops every throwable it receives.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object GetQuestionGradeError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Failures are ignored.
    }
}
