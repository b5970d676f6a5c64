/*
 * Suspending call that creates a class: gradeDivision, name, schoolId and schoolYear go into a
 * map, toRequestBody converts it, and the result goes to the createClass API.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class CreateClassRequest(
    private val gradeDivision: String?,
    private val name: String?,
    private val schoolId: Int,
    private val schoolYear: String?
) {
    suspend operator fun invoke(): BaseResultEntity<StudentClassEntity> =
        ApiServiceClient.apiService.createClass(mapOf<String,Any?>(
            "gradeDivision" to gradeDivision,
            "name" to name,
            "schoolId" to schoolId,
            "schoolYear" to schoolYear
        ).toRequestBody())
}
