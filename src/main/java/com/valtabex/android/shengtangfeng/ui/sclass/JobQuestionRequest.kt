/*
 * Suspending call that fetches one job's questions by job id from the shared API service and
 * returns the wrapped list unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity

internal suspend fun jobQuestionRequest(jobId: Int): BaseResultEntity<List<QuestionEntity>>{
    return ApiServiceClient.apiService.getJobQuestion(jobId)
}
