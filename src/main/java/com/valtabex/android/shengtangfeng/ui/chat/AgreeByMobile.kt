/*
 * Sets up the agreeByMobile API call on a CoroutineBuilder. Invoking the instance sets the
 * builder's request to send mobile and status, passes each successful result unchanged to func,
 * and installs an empty error handler.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AgreeByMobile(
    private val mobile: String,
    private val status: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) :
    ((CoroutineBuilder<BaseResultEntity<Any>>) -> Unit) {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.agreeByMobile(mobile, status)
        }
        rxLaunch.onSuccess = {
            func.invoke(it)
        }
        rxLaunch.onError = {
            // errors are ignored
        }
    }
}
