/*
 * Suspending call with no parameters that fetches the job-name list from the shared API service.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal suspend fun jobNameRequest(): BaseResultEntity<List<NameEntity>>{
    return ApiServiceClient.apiService.getJobName()
}
