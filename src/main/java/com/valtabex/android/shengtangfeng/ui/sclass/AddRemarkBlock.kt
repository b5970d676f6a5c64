/*
 * Configures a CoroutineBuilder for the add-remark call. The request lambda sends the remark and
 * jobId. The success handler forwards the result to func, and errors go to AddRemarkError.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AddRemarkBlock(private val remark:String,private val jobId:Int,private val func:(BaseResultEntity<Any>)->Unit):(CoroutineBuilder<BaseResultEntity<Any>>)->Unit{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.onRequest = { addRemarkRequest(remark,jobId) }
        rxLaunch.onSuccess = AddRemarkSuccess(func)
        rxLaunch.onError = AddRemarkError
    }

}
