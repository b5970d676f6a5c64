/*
 * Wires a call-homework request for one jobId and studentId into a CoroutineBuilder. The success
 * handler forwards the raw result to func, and errors go to CallHomeWorkError.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class CallHomeWorkBlock(private val jobId:Int,private val studentId:Int,private val func:(BaseResultEntity<Any>)->Unit):(CoroutineBuilder<BaseResultEntity<Any>>)->Unit{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.onRequest = {
            callHomeWorkRequest(jobId,studentId)
        }
        rxLaunch.onSuccess = CallHomeWorkSuccess(func)
        rxLaunch.onError = CallHomeWorkError
    }
}
