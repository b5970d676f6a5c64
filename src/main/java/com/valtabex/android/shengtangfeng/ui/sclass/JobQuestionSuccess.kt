/*
 * Success handler that passes the envelope's question list, read from its data field, straight to
 * the caller's function.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity

internal class JobQuestionSuccess(
    private val func: (List<QuestionEntity>) -> Unit
) : Function1<BaseResultEntity<List<QuestionEntity>>, Unit> {
    override fun invoke(it: BaseResultEntity<List<QuestionEntity>>) {
        func(it.data)
    }

}
