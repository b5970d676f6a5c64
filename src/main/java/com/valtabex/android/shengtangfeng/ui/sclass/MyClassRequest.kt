/*
 * Suspending request with no parameters that fetches the class list from the shared API service
 * and returns the wrapped result as received.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

internal class MyClassRequest
    : suspend () -> BaseResultEntity<List<StudentClassEntity>>{
    override suspend fun invoke(): BaseResultEntity<List<StudentClassEntity>> {
        return ApiServiceClient.apiService.getMyClass()
    }

}
