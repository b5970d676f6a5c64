/*
 * Suspending request that asks the shared API service for the question count of the stored jobId.
 * It returns the wrapped result as received, and any exception the call throws goes back to the
 * coroutine builder's error path.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionCountEntity

internal class JobQuestionCountRequest(private val jobId: Int)
    : suspend () -> BaseResultEntity<QuestionCountEntity> {
    override suspend fun invoke(): BaseResultEntity<QuestionCountEntity> {
        return ApiServiceClient.apiService.getJobQuestionCount(jobId)
    }

}
