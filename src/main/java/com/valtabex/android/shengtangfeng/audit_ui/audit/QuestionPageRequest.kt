/*
 * Sends the question-page filters to the audit API as a single request body built from a map.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient

/**
 * Null filters still enter the map under their keys; how they are encoded is left to
 * toRequestBody.
 */
internal suspend fun questionPageRequest(
    content: String,
    status: Int?,
    type: Int?,
    userId: Int?,
    userNickname: String?,
) = ApiServiceClient.auditApiService.getQuestionPage(
    mapOf(
        "content" to content,
        "status" to status,
        "type" to type,
        "userId" to userId,
        "userNickname" to userNickname,
    ).toRequestBody()
)
