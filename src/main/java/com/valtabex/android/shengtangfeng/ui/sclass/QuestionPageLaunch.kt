/*
 * Fills a coroutine builder with a request for one filtered page of questions and sends the
 * outcome to the callback, which is called from both the success hook and the error hook.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity

internal class QuestionPageLaunch(
    private val gradeId: String,
    private val pageNo: Int,
    private val status: Int,
    private val subjectId: Int,
    private val title: String?,
    private val type: Int,
    private val func: (PageEntity<QuestionEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<QuestionEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<QuestionEntity>>>) {
        rxLaunch.onRequest = GetQuestionPageRequest(gradeId, pageNo, status, subjectId, title, type)
        rxLaunch.onSuccess = {
            func(it.data)
        }
        // On failure the callback still runs, receiving an empty list with 0 as the second value.
        rxLaunch.onError = {
            func(PageEntity(mutableListOf(), 0))
        }
    }
}
