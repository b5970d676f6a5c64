/*
 * Success step for the question-detail call. It unwraps the result envelope for the caller.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity2

internal class GetQuestionDetailSuccess(
    private val func: (QuestionEntity2)->Unit
) : (BaseResultEntity<QuestionEntity2>) -> Unit {
    override fun invoke(it: BaseResultEntity<QuestionEntity2>) {
        // Only the envelope's data is passed on to func.
        func(it.data)
    }
}
