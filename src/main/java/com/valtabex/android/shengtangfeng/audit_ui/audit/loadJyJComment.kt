/*
 * Fetches grade entries for a video id and passes the whole four-part result to the callback, not
 * just a data field.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseFourResultEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity

suspend fun loadJyJComment(func: (BaseFourResultEntity<List<VideoGradeEntity>, VideoGradeEntity, VideoGradeEntity, VideoGradeEntity>) -> Unit, videoId: Int){
    func(ApiServiceClient.auditApiService.getCommentJyJ(videoId))
}
