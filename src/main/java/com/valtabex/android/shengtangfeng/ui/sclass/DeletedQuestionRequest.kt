/*
 * Deletes one question by passing questionId straight to the API service; exceptions propagate to
 * the caller.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun deletedQuestionRequest(questionId: Int): BaseResultEntity<Any> {
    val service = ApiServiceClient.apiService
    return service.deletedQuestion(questionId)
}
