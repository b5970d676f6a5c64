/*
 * Suspending request that asks the shared API service for talk videos of classId at pageNo, always
 * passing 10 as the third argument, and returns the wrapped response unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

class TalkVideoRequest(
    private val classId: Int,
    private val pageNo: Int
) : suspend () -> BaseResultEntity<PageEntity<VideoEntity>> {
    override suspend fun invoke(): BaseResultEntity<PageEntity<VideoEntity>> {
        return ApiServiceClient.apiService.talkVideo(classId, pageNo, 10)
    }
}
