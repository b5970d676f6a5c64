/*
 * Error handler for grade deletion that ignores any throwable it receives.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

object DelVideoGradeOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
