/*
 * Fetches the report reasons from the audit API, taking no parameters.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient

internal suspend fun reportReasonRequest() = ApiServiceClient.auditApiService.getReportReason()
