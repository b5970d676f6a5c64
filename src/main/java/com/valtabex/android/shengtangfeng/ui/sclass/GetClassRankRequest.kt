/*
 * Request step for the ranking fetch: it passes the four ints straight to getClassRank as separate
 * arguments. It returns the response wrapper unchanged, with no body map and no page size set
 * here.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.valtabex.android.shengtangfeng.api.PageEntity

class GetClassRankRequest(
    private val classId: Int,
    private val jobId: Int,
    private val pageNo: Int,
    private val type: Int
) : suspend () -> BaseDoubleResultEntity<ClassRankEntity2, PageEntity<ClassRankEntity2>> {
    override suspend fun invoke(): BaseDoubleResultEntity<ClassRankEntity2, PageEntity<ClassRankEntity2>> {
        return ApiServiceClient.apiService.getClassRank(
            classId,jobId,pageNo,type
        )
    }
}
