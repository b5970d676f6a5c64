/*
 * Sets up a CoroutineBuilder to add or cancel a favorite on a question. Its request passes the
 * question id and the type. Success hands the response to the supplied callback, and the error
 * handler discards failures.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AddOrCancelFavoritesBlock(private val questionId: Int,
                                private val type: Int,
                                private val func: (BaseResultEntity<Any>) -> Unit) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            onRequest = { addOrCancelFavoritesRequest(questionId = questionId,type = type) }
            onSuccess = com.valtabex.android.shengtangfeng.ui.sclass.AddOrCancelFavoritesSuccess(func)
            onError = com.valtabex.android.shengtangfeng.ui.sclass.AddOrCancelFavoritesError
        }
    }
}
