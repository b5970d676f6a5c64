/*
 * Passes a successful question-deletion response unchanged to the callback supplied at
 * construction, without doing anything else to it.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DeletedQuestionSuccess(private val func: (BaseResultEntity<Any>) -> Unit) : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func.invoke(it)
    }
}
