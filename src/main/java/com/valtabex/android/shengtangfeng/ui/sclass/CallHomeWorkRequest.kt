/*
 * Suspends on the API service's callHomeWork, passing jobId and studentId as separate arguments
 * rather than as a built body.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun callHomeWorkRequest(jobId:Int,studentId:Int):BaseResultEntity<Any> {
    val apiService = ApiServiceClient.getApiService()
    return apiService.callHomeWork(jobId, studentId)

}
