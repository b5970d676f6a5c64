/*
 * Ranking request that sends classId, jobId, pageNo and type as a body built by toRequestBody and
 * returns a page of ranking entries. It sets no page size and maps no value to null.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.valtabex.android.shengtangfeng.api.PageEntity

class GetClassRank2Request(
    private val classId: Int,
    private val jobId: Int,
    private val pageNo: Int,
    private val type: Int
) : suspend () -> BaseResultEntity<PageEntity<ClassRankEntity2>> {
    override suspend fun invoke(): BaseResultEntity<PageEntity<ClassRankEntity2>> {
        // This getClassRank overload takes a request body; GetClassRankRequest calls the one that
        // takes four ints.
        return ApiServiceClient.apiService.getClassRank(
            mapOf(
                "classId" to classId ,
                "jobId" to jobId ,
                "pageNo" to pageNo ,
                "type" to type
            ).toRequestBody()
        )
    }
}
