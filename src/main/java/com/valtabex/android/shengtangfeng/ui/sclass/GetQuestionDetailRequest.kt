/*
 * Holds one question id and, when invoked, suspends on the API service call that fetches that
 * question's details.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity2

internal class GetQuestionDetailRequest(
    private val questionId: Int
): suspend () -> BaseResultEntity<QuestionEntity2>{
    /**
     * The id is passed on by name with no checks.
     */
    override suspend fun invoke(): BaseResultEntity<QuestionEntity2> = ApiServiceClient.apiService.getQuestionDetail(questionId = questionId)
}
