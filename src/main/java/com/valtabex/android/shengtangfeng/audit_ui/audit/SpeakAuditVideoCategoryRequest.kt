package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient

/**
 * 视频分类
 */
internal suspend fun speakAuditVideoCategoryRequest(
    type: Int
) = ApiServiceClient.auditApiService.getSpeakAuditVideoCategory(type)
