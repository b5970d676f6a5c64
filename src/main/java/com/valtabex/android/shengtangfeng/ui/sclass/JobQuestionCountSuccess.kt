/*
 * Success handler that reads only the envelope's data field and passes it to the caller's
 * function; no other field of the result is checked.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionCountEntity

internal class JobQuestionCountSuccess (
    private val func: (QuestionCountEntity) ->Unit
) : Function1<BaseResultEntity<QuestionCountEntity>, Unit> {
    override fun invoke(it: BaseResultEntity<QuestionCountEntity>) {
        func(it.data)
    }
}
