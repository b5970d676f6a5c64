/*
 * Asks the audit API for one page of user reports.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient

/**
 * Arguments are passed by position, so their order must match getUserReport.
 */
internal suspend fun userReportRequest(
    keywords: String,
    pageNo: Int,
    reasonId: Int,
    user: String,
) = ApiServiceClient.auditApiService.getUserReport(
    keywords,
    pageNo,
    reasonId,
    user,
)
