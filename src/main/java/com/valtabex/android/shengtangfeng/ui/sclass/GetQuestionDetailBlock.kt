/*
 * Sets up a question-detail call on a coroutine builder. The question id goes to the request step,
 * and the caller's callback is wrapped as the success step.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity2

internal class GetQuestionDetailBlock(
    private val questionId : Int,
    private val func : (QuestionEntity2)->Unit
): (CoroutineBuilder<BaseResultEntity<QuestionEntity2>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<QuestionEntity2>>) {
        rxLaunch.setOnRequest(GetQuestionDetailRequest(questionId))
        // The success wrapper passes the result's data to func.
        rxLaunch.setOnSuccess(GetQuestionDetailSuccess(func))
        rxLaunch.setOnError(GetQuestionDetailError)
    }
}
