/*
 * Suspends while fetching one page of audit videos for a category, keyword and type, then passes
 * the page data to the callback; unlike the comment loader, every filter here is non-null.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

suspend fun loadAuditVideo(
    func: (PageEntity<VideoEntity>) -> Unit,
    categoryId: Int,
    pageNo: Int,
    keyword: String,
    type: Int
) {
    func(
        ApiServiceClient.auditApiService.getAuditVideo(
            mapOf(
                "categoryId" to categoryId,
                "pageNo" to pageNo,
                "pageSize" to 10,
                "content" to keyword,
                "type" to type
            ).toRequestBody()
        ).data
    )
}
