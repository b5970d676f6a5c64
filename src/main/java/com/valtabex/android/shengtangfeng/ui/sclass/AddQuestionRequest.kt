/*
 * Saves a question in one call. Each option becomes an entity flagged by whether it matches the
 * answer, then every field goes into one map that toRequestBody converts.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionOptionEntity

suspend fun addQuestionRequest(answer: String,
                               gradeId: Int,
                               sb: StringBuilder,
                               score: String,
                               shareType: Int,
                               subjectId: Int,
                               textExplain: String,
                               title: String,
                               type: Int,
                               id: Int?,
                               optionList: List<String>): BaseResultEntity<Any> {
    // An option is flagged only when it equals answer exactly. For example, options "A","B" with
    // answer "B" give false, true, and every duplicate of the answer is flagged.
    val strings: MutableList<QuestionOptionEntity> = optionList.map{QuestionOptionEntity(it,it==answer)}.toMutableList()
    // The "id" entry is in the map even when id is null.
    return ApiServiceClient.apiService.addQuestion(toRequestBody(mapOf("answer" to answer,"gradeId" to gradeId,"images" to sb.toString(),"score" to score,"shareType" to shareType,"subjectId" to subjectId,"textExplain" to textExplain,"title" to title,"type" to type,"id" to id,"contentDtos" to strings)))
}
