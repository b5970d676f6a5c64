/*
 * Configures a coroutine builder to request deletion of one notice, forwarding successful
 * responses to a callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DeletedNoticeBuilder(
    private val id: Int, private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {

    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<Any>>) {
        // The request captures the id given at construction, so each instance targets one notice.
        builder.onRequest = { ApiServiceClient.apiService.deletedNotice(id) }
        builder.onSuccess = { func(it) }
        // errors are ignored
        builder.onError = { }
    }
}
