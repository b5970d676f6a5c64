/*
 * Error callback that speakAuditVideoCategoryLauncher registers for the category request.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

internal val speakAuditVideoCategoryError: (Throwable) -> Unit = {}
