/*
 * Suspending request that packs the page filters into a request body and posts it to the shared
 * API service's paged question endpoint, returning the wrapped page as received.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionBankEntity

internal class JobQuestionPageRequest(
        private val classId: Int,
        private val pageNo: Int,
        private val jobId: Int,
        private val status: Int?,
        private val type: Int,
        private val sort: Int
        ) : suspend () -> BaseResultEntity<PageEntity<QuestionBankEntity>> {

    override suspend fun invoke(): BaseResultEntity<PageEntity<QuestionBankEntity>> {
        // The map is typed Any? because status may be null. A null status is still placed in the
        // map under its key, and the body encoding then decides how it is sent.
        val body = mapOf<String,Any?>(
                "classId" to classId,
                "pageNo" to pageNo,
                "jobId" to jobId,
                "status" to status,
                "type" to type,
                "sort" to sort
        ).toRequestBody()
        return ApiServiceClient.apiService.getJobQuestionPage(body)
    }

}
