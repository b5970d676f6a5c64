/*
 * Fetches detail for a video id and hands the callback the entire four-slot result, each slot a
 * VideoEntity, without unwrapping it.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseFourResultEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

suspend fun loadJyJCommentDetail(func: (BaseFourResultEntity<VideoEntity, VideoEntity, VideoEntity, VideoEntity>) -> Unit, videoId: Int){
    func(ApiServiceClient.auditApiService.getJyJCommentDetail(videoId))
}
