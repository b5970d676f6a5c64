/*
 * Request step with no parameters, which suspends on the API service's question-grade call.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class GetQuestionGradeRequest: suspend () -> BaseResultEntity<List<NameEntity>>{
    /**
     * It returns the whole result envelope so that the success step can unwrap it.
     */
    override suspend fun invoke(): BaseResultEntity<List<NameEntity>> = ApiServiceClient.apiService.getQuestionGrade()
}
