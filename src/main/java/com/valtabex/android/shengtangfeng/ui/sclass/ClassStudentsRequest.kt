/*
 * Suspending request that asks the shared API service for one class's students. It returns the
 * response wrapper unchanged, with untyped data.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class ClassStudentsRequest(private val classId: Int) : suspend () -> BaseResultEntity<Any> {
    override suspend fun invoke(): BaseResultEntity<Any> {
        return ApiServiceClient.getApiService().getClassStudents(classId)
    }

}
