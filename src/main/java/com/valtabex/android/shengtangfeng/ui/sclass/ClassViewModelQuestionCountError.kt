/*
 * Returns Unit for any Throwable, so question-count failures are silently dropped.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

@Suppress("UNUSED")
internal object ClassViewModelQuestionCountError :
    (Throwable) -> Unit {

    override fun invoke(it: Throwable) = Unit
}
