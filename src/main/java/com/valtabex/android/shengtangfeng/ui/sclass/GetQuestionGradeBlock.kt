/*
 * Sets up a call that fetches the list of question grades. It takes no filters, wraps the caller's
 * callback as the success step, and attaches an error object that does nothing.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class GetQuestionGradeBlock(
    private val func : (List<NameEntity>)->Unit
): (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        // The request takes no arguments, so each new instance has no state.
        rxLaunch.setOnRequest(GetQuestionGradeRequest())
        rxLaunch.setOnSuccess(GetQuestionGradeSuccess(func))
        rxLaunch.setOnError(GetQuestionGradeError)
    }
}
