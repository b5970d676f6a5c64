/*
 * Sets up the coroutine call that loads a job's question count. It pairs a request object for
 * jobId with a success handler that forwards the count, and an error handler that discards the
 * failure.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionCountEntity

internal class JobQuestionCountBuilder(
        private val jobId: Int,
        private val func: (QuestionCountEntity) ->Unit
)
    :Function1<CoroutineBuilder<BaseResultEntity<QuestionCountEntity>>,Unit> {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<QuestionCountEntity>>) {
        // The request object holds jobId from construction, so each builder targets exactly one
        // job.
        rxLaunch.setOnRequest(JobQuestionCountRequest(jobId))
        rxLaunch.setOnSuccess(JobQuestionCountSuccess(func))
        rxLaunch.setOnError(JobQuestionCountError)
    }
}
