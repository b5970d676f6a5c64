/*
 * Configures a CoroutineBuilder to request the message count and send its NoticeCountEntity
 * payload to a callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.NoticeCountEntity

class GetMessageNumBuilder(val func: (NoticeCountEntity) -> Unit) :
    (CoroutineBuilder<BaseResultEntity<NoticeCountEntity>>) -> Unit {
    /**
     * Only registers the request, success and error handlers on the given builder; nothing here
     * starts the request.
     */
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<NoticeCountEntity>>) {
        with(rxLaunch) {
            setOnRequest { ApiServiceClient.apiService.getMessageNum() }
            // func gets e.data, not the whole BaseResultEntity wrapper.
            setOnSuccess { e ->
                func.invoke(e.data)
            }
            // Errors are ignored
            setOnError { }
        }
    }
}
