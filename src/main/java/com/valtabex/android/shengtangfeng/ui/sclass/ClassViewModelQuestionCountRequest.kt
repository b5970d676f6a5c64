/*
 * Suspending request for question counts, filtered by grade, subject and type. It returns the
 * API's wrapped result unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionCountEntity

@Suppress("UNUSED")
internal class ClassViewModelQuestionCountRequest(
    private val gradeId: String,
    private val subjectId: Int,
    private val type: Int
) :
    suspend () -> BaseResultEntity<QuestionCountEntity> {

    override suspend fun invoke(): BaseResultEntity<QuestionCountEntity> {
        return ApiServiceClient.apiService
            .getQuestionCount(gradeId.takeIf {
                it.isNotBlank()
            }, subjectId, type)
    }
}
