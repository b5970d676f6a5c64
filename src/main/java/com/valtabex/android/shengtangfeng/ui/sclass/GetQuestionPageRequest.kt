/*
 * Builds and sends one page query for questions. Each filter is stored at construction, and on
 * invoke all six are collected into a single map keyed by name, which toRequestBody turns into the
 * body of a suspending API call.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity

internal class GetQuestionPageRequest(
    private val gradeId: String,
    private val pageNo: Int,
    private val status: Int,
    private val subjectId: Int,
    private val title: String?,
    private val type: Int
): suspend () -> BaseResultEntity<PageEntity<QuestionEntity>>{
    override suspend fun invoke(): BaseResultEntity<PageEntity<QuestionEntity>> = ApiServiceClient.apiService.getQuestionPage(
        requestBody = mapOf(
            "gradeId" to if(gradeId.isNotBlank())gradeId else null ,
            "pageNo" to pageNo,
            "status" to status,
            "subjectId" to subjectId,
            "title" to title,
            "type" to type
        ).toRequestBody()
    )
}
