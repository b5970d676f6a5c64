/*
 * Suspend function object that asks ApiServiceClient.apiService for the student list of the stored
 * classId and jobId, passed in that order, and returns the response entity as received.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassStudentEntity

internal class GetAllStudentListRequest(
    private val classId: Int,
    private val jobId: Int
) : suspend () -> BaseResultEntity<ClassStudentEntity> {

    override suspend fun invoke(): BaseResultEntity<ClassStudentEntity> {

        return ApiServiceClient.apiService.getAllStudentList(classId, jobId)
    }
}
