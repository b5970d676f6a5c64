/*
 * Wires an answer submission into a CoroutineBuilder. The request lambda calls
 * answerQuestionRequest, and the success handler forwards the raw result to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AnswerQuestionBlock(
    private val classId: Int,
    private val jobId: Int,
    private val questionId: Int,
    private val useTime: Int,
    private val userAnswer: String,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        // The lambda captures the constructor values, so every run of it resends the same answer
        // with the same useTime.
        rxLaunch.onRequest = {
            answerQuestionRequest(classId,jobId,questionId,useTime,userAnswer)
        }
        rxLaunch.onSuccess = AnswerQuestionSuccess(func)
        rxLaunch.onError = AnswerQuestionError
    }
}
