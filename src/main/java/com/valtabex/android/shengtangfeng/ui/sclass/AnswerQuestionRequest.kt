/*
 * Sends a student's answer as a request body built from a map of five named fields.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun answerQuestionRequest(
    classId: Int,
    jobId: Int,
    questionId: Int,
    useTime: Int,
    userAnswer: String
): BaseResultEntity<Any> {
    val apiService = ApiServiceClient.getApiService()
    // The map is typed Map<String, Any> because its values mix Int ids and useTime with the String
    // answer.
    val body = mapOf<String, Any>(
        "classId" to classId,
        "jobId" to jobId,
        "questionId" to questionId,
        "useTime" to useTime,
        "userAnswer" to userAnswer
    ).toRequestBody()
    return apiService.answerQuestion(body)
}
