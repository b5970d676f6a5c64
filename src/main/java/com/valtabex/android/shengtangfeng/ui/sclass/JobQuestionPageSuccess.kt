/*
 * Success handler that unwraps the page from the result envelope and passes it to the caller's
 * function; only the data field is read.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionBankEntity

internal class JobQuestionPageSuccess(
        private val func: (PageEntity<QuestionBankEntity>) -> Unit
) : Function1<BaseResultEntity<PageEntity<QuestionBankEntity>>, Unit> {
    override fun invoke(it: BaseResultEntity<PageEntity<QuestionBankEntity>>) {
        func.invoke(it.data)
    }

}
