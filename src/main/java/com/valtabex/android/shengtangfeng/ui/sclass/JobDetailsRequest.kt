/*
 * Suspending call that fetches one job's details by class id and job id through the shared
 * ApiServiceClient service, and returns the wrapped result unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.JobDetailsEntity

internal suspend fun jobDetailsRequest(classId: Int, jobId: Int): BaseResultEntity<JobDetailsEntity> {
    return ApiServiceClient.apiService.getJobDetails(classId, jobId)
}
