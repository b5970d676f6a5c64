/*
 * Forwards the response's QuestionCountEntity data to func and leaves the rest of the wrapper
 * unread.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.QuestionCountEntity

@Suppress("UNUSED")
internal class ClassViewModelQuestionCountSuccess(
    private val func: (QuestionCountEntity) -> Unit
) : (BaseResultEntity<QuestionCountEntity>) -> Unit {

    override fun invoke(it: BaseResultEntity<QuestionCountEntity>) {
        func(it.data)
    }
}
