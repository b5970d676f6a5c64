/*
 * Error handler for fetching article categories that ignores any throwable.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

object GetAuditArticleCategoryOnError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
