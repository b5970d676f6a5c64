/*
 * Wraps one video like request as a suspend block that a coroutine scope can run, keyed by the
 * stored video id.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

import kotlinx.coroutines.CoroutineScope

class LikeVideoAction(private val func: (BaseResultEntity<Any>) -> Unit, private val id: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // func gets the whole result entity from likeVideo, not only its data field.
        func(
            ApiServiceClient.apiService.likeVideo(id)
        )
    }
}
