/*
 * Function object that prepares a CoroutineBuilder for agreeOrRefuseApplyFriend. Its callbacks are
 * the request with id and status, success forwarding to func, and an empty error handler.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AgreeOrRefuseApplyFriend(
    private val id: Int,
    private val status: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) :
    ((CoroutineBuilder<BaseResultEntity<Any>>) -> Unit) {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        // The API is called only when the builder runs this lambda, not during invoke.
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.agreeOrRefuseApplyFriend(id, status)
        }
        rxLaunch.onSuccess = {
            func.invoke(it)
        }
        rxLaunch.onError = {
            // errors are ignored
        }
    }
}
