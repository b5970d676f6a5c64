/*
 * Sets up a CoroutineBuilder to delete one question by questionId. The response goes straight to
 * func on success, and any failure is discarded.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DeletedQuestionBuilder(
    private val questionId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<Any>>) {
        builder.setOnRequest { deletedQuestionRequest(questionId) }
        builder.setOnSuccess(DeletedQuestionSuccess(func))
        builder.setOnError(DeletedQuestionError)

    }

}
