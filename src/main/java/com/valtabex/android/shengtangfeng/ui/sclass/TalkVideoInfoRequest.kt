/*
 * Suspending request that asks the shared ApiServiceClient service for the talk video with the
 * given videoId and returns the wrapped response as is.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

class TalkVideoInfoRequest(
    private val videoId: Int
) : suspend () -> BaseResultEntity<VideoEntity> {
    override suspend fun invoke(): BaseResultEntity<VideoEntity> {
        return ApiServiceClient.apiService.talkVideoInfo(videoId)
    }
}
