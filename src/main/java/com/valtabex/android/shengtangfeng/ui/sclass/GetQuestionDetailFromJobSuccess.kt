/*
 * Success step for the job question-detail call. It unwraps the result envelope for the caller.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassQuestionDetailsEntity

internal class GetQuestionDetailFromJobSuccess(
    private val func: (ClassQuestionDetailsEntity)->Unit
) : (BaseResultEntity<ClassQuestionDetailsEntity>) -> Unit {
    override fun invoke(it: BaseResultEntity<ClassQuestionDetailsEntity>) {
        // Only the envelope's data reaches func; the envelope's other fields are not passed on.
        func(it.data)
    }
}
