/*
 * Error handler for saving a question; it discards every throwable it receives.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object AddQuestionError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Failures are ignored.
    }
}
