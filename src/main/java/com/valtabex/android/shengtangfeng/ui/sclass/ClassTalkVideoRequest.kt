/*
 * Suspending request for one page of a class's videos from the shared API service.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

internal class ClassTalkVideoRequest(private val classId: Int, private val pageNo: Int) :
    suspend () -> BaseResultEntity<PageEntity<VideoEntity>> {
    override suspend fun invoke(): BaseResultEntity<PageEntity<VideoEntity>> {
        // The third argument is fixed at 10 on every call, so only classId and pageNo change
        // between requests.
        return ApiServiceClient.getApiService().getClassTalkVideo(classId, pageNo, 10)
    }

}
