/*
 * Holds a class id, job id and question id, and, when invoked, suspends on the API service call
 * for that job question's details.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassQuestionDetailsEntity

internal class GetQuestionDetailFromJobRequest(
    private val classId: Int,
    private val jobId: Int,
    private val questionId: Int
): suspend () -> BaseResultEntity<ClassQuestionDetailsEntity>{
    /**
     * Named arguments tie each id to its own parameter, whatever the order of the service method's
     * parameters.
     */
    override suspend fun invoke(): BaseResultEntity<ClassQuestionDetailsEntity> = ApiServiceClient.apiService.getQuestionDetailFromJob(classId = classId,jobId = jobId,questionId = questionId)
}
