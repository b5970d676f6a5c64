/*
 * Requests deletion of one video by id and hands the full response to the callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 删除视频
 */
suspend fun deleteVideoTask(func: (BaseResultEntity<Any>) -> Unit, id: Int) {
    func(ApiServiceClient.apiService.deleteVideo(id))
}
