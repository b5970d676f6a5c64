/*
 * Error callback that reportReasonLauncher registers for the report-reason request.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

internal val reportReasonError: (Throwable) -> Unit = {}
