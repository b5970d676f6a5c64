/*
 * Suspending request for one page of video grades, made through ApiServiceClient.auditApiService.
 * Each invocation makes a new call with the same captured arguments. Nullable status and userId
 * are passed on exactly as given.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity

internal class PageVideoGradeRequest(
    val keywords: String,
    val pageNo: Int,
    val status: Int?,
    val userId: Int?
) : suspend () -> BaseResultEntity<PageEntity<VideoGradeEntity>> {
    override suspend fun invoke(): BaseResultEntity<PageEntity<VideoGradeEntity>> {
        // page size is fixed at 10
        return ApiServiceClient.auditApiService.pageVideoGrade(
            keywords,
            pageNo,
            10,
            status,
            userId
        )
    }
}
