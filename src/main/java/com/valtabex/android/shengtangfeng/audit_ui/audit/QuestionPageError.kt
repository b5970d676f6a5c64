/*
 * Error callback that questionPageLauncher registers for the question-page request.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

internal val questionPageError: (Throwable) -> Unit = {}
