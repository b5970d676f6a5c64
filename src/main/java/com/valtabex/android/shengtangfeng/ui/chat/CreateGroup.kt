/*
 * Prepares a CoroutineBuilder for createGroup in the same three-callback shape as the classes
 * above, with func receiving each successful result.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class CreateGroup(
    private val sb: StringBuilder,
    private val func: (BaseResultEntity<Any>) -> Unit
) :
    ((CoroutineBuilder<BaseResultEntity<Any>>) -> Unit) {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        // sb is converted to a string only when this lambda runs, so appends made before then are
        // sent.
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.createGroup(sb.toString())
        }
        rxLaunch.onSuccess = {
            func.invoke(it)
        }
        rxLaunch.onError = {
            // errors are ignored
        }
    }
}
