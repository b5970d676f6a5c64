/*
 * Sets up a question-count call on a coroutine builder. It hands the grade, subject and type to
 * the request step, wraps the caller's callback as the success step, and attaches a shared error
 * object.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionCountEntity

internal class GetQuestionCountBlock(
    private val gradeId: String,
    private val subjectId: Int,
    private val type: Int,
    private val func : (QuestionCountEntity)->Unit
): (CoroutineBuilder<BaseResultEntity<QuestionCountEntity>>) -> Unit{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<QuestionCountEntity>>) {
        rxLaunch.setOnRequest(ClassViewModelQuestionCountRequest(gradeId,subjectId,type))
        // The caller's func runs only through this success wrapper, which receives the call's
        // result.
        rxLaunch.setOnSuccess(ClassViewModelQuestionCountSuccess(func))
        rxLaunch.setOnError(ClassViewModelQuestionCountError)
    }
}
