/*
 * Request step for the by-id fetch: it calls getClassById with the stored id and returns the
 * response wrapper as is, with no body map.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class GetClassByIdRequest(private val classId: Int) : suspend () -> BaseResultEntity<StudentClassEntity> {
    override suspend fun invoke(): BaseResultEntity<StudentClassEntity> {
        return ApiServiceClient.apiService.getClassById(classId)
    }
}
