/*
 * Sets up one coroutine call that loads the question list for a job. The request fetches by jobId,
 * success passes the result's data to the caller's callback, and errors are dropped quietly.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity

internal class JobQuestionBuilder(
        private val jobId: Int,
        private val func: (List<QuestionEntity>)->Unit
)
    :Function1<CoroutineBuilder<BaseResultEntity<List<QuestionEntity>>>,Unit>{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<QuestionEntity>>>) {
        // The request is an inline lambda, unlike the request classes used by the sibling
        // builders; jobId is read when the lambda runs.
        rxLaunch.setOnRequest { jobQuestionRequest(jobId = jobId) }
        rxLaunch.setOnSuccess(JobQuestionSuccess(func))
        rxLaunch.setOnError(JobQuestionError)
    }
}
