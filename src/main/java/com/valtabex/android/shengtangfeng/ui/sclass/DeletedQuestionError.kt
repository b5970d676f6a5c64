/*
 * Swallows any Throwable from question deletion; failures reach no callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object DeletedQuestionError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }
}
