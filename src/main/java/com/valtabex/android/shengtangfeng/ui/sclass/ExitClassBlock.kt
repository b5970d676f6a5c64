/*
 * Sets up the exit-class call for one class id: invoking this object on a CoroutineBuilder
 * registers the request, and a success handler that forwards the whole result to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class ExitClassBlock(
    private val classId: Int,
    private val func: (it: BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.setOnRequest { exitClassRequest(classId) }
        rxLaunch.setOnSuccess(ExitClassSuccess(func))
        // Failures go to ExitClassError, which does not call func.
        rxLaunch.setOnError(ExitClassError)
    }
}
