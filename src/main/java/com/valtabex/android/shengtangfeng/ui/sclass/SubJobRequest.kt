package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 提交作业请求
 * @param classId 班级id
 * @param jobId 作业id
 * @param useTime 使用时长
 */
internal suspend fun subJobRequest(classId: Int, jobId: Int, useTime: Int): BaseResultEntity<Any> {
    // Nothing is caught here, so any exception from the call reaches the caller.
    return ApiServiceClient.apiService.subJob(classId, jobId, useTime)
}
