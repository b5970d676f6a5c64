/*
 * Prepares a CoroutineBuilder to dissolve the group groupId: a request object calls the API,
 * success passes the result to func, and errors reach an empty handler.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDissolveGroupLambda(var groupId: Int,var func: (it: BaseResultEntity<Any>) -> Unit):
    (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            onRequest = IMViewModelDissolveGroupRequest(groupId)
            onSuccess = IMViewModelDissolveGroupSuccess(func)
            onError = IMViewModelDissolveGroupError
        }
    }
}
