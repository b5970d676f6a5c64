/*
 * Suspend function object that fetches the class outlines for the stored job id from
 * ApiServiceClient.apiService and returns the response entity unchanged to the builder.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassOutline

internal class GetAllClassForJobIdRequest(
    private val jobId: Int
) : suspend () -> BaseResultEntity<List<ClassOutline>> {

    override suspend fun invoke(): BaseResultEntity<List<ClassOutline>> {
        return ApiServiceClient.apiService.getAllClassForJobId(jobId)
    }
}
