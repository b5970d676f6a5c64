/*
 * Suspends while fetching one page of audit comments filtered by type and keyword, then hands the
 * page data to the callback; nothing is caught, so a failing call throws to the caller.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.AuditCommentEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

suspend fun loadAuditComment(
    func: (PageEntity<AuditCommentEntity>) -> Unit,
    type: Int?,
    keyword: String?,
    pageNo: Int,
) {
    func(
        ApiServiceClient.auditApiService.getAuditComment(
            mapOf(
                "type" to type,
                "pageSize" to 10,
                "content" to keyword,
                "pageNo" to pageNo
            ).toRequestBody()
        ).data
    )
}
