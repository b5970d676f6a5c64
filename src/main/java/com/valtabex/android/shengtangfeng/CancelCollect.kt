/*
 * Asks the server to cancel collecting one question, then passes the full response to a callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 取消收藏
 */
suspend fun cancelCollectTask(
    func: (BaseResultEntity<Any>) -> Unit,
    questionId: Int
) {
    func(ApiServiceClient.apiService.cancelCollect(questionId))
}
