/*
 * Handles a user-report failure by discarding the throwable, so func receives nothing.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

internal object GetUserReportOnError : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
    }
}
