/*
 * Handles a submit result by showing its message as a toast and then reloading the question on the
 * given details activity, for any result.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import splitties.toast.toast

class EvaluationSubmitCallback(private val activity: ClassQuestionDetailsActivity): (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        activity.toast(it.message)
        activity.initQuestion()
    }
}
