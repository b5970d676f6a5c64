/*
 * Sends the remark text and job id as separate arguments to the remark endpoint and returns its
 * result.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun addRemarkRequest(remark: String, jobId: Int): BaseResultEntity<Any> {
    return ApiServiceClient.apiService.addRemark(remark, jobId)
}
