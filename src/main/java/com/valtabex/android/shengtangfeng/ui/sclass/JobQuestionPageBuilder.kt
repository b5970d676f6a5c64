/*
 * Sets up the coroutine call for one page of a job's question bank, filtered by class, job,
 * status, type and sort. The builder stores all filters, passes them to a request object, sends
 * the page data to the callback on success, and ignores errors.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionBankEntity

internal class JobQuestionPageBuilder (
        private val classId: Int,
        private val pageNo: Int,
        private val jobId: Int,
        private val status: Int?,
        private val type: Int,
        private val sort: Int,
        private val func: (PageEntity<QuestionBankEntity>) -> Unit
) : Function1<CoroutineBuilder<BaseResultEntity<PageEntity<QuestionBankEntity>>>, Unit>{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<QuestionBankEntity>>>) {
        // Every filter is fixed at construction, so loading the next page or changing the sort
        // needs a new builder instance.
        rxLaunch.setOnRequest(JobQuestionPageRequest(classId, pageNo, jobId, status, type, sort))
        rxLaunch.setOnSuccess(JobQuestionPageSuccess(func))
        rxLaunch.setOnError(JobQuestionPageError)
    }
}
