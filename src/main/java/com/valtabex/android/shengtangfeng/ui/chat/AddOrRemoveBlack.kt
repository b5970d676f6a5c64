/*
 * Sets up one addOrRemoveBlack API call on a CoroutineBuilder. Invoking this instance with the
 * builder only assigns its request, success and error callbacks; it sends nothing itself. A
 * successful result goes unchanged to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AddOrRemoveBlack(
    private val friendId: Int,
    private val type: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) :
    ((CoroutineBuilder<BaseResultEntity<Any>>) -> Unit) {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.addOrRemoveBlack(friendId, type)
        }
        rxLaunch.onSuccess = {
            func.invoke(it)
        }
        rxLaunch.onError = {
            // errors are ignored
        }
    }

}
