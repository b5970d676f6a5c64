/*
 * Sends a paged class-search request. The filter values and a fixed page size of 10 go into a map,
 * toRequestBody turns the map into a request body, and the API response is returned unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class GetClassAndRequest(
    private val classNum: String,
    private val gradeDivision: String,
    private val name: String,
    private val pageNo: Int,
    private val schoolId: Int,
    private val schoolYear: String
) : suspend () -> BaseResultEntity<PageEntity<StudentClassEntity>> {
    /**
     * classNum, gradeDivision and name become null when they are empty or whitespace only, so " "
     * is sent as null; schoolYear is always sent as given, even if blank.
     */
    override suspend fun invoke(): BaseResultEntity<PageEntity<StudentClassEntity>> {
        // Blank filters are sent as null
        return ApiServiceClient.apiService.getClassAnd(
            mapOf(
                "classNum" to classNum.ifBlank { null },
                "gradeDivision" to gradeDivision.ifBlank { null },
                "name" to name.ifBlank { null },
                "pageNo" to pageNo,
                "pageSize" to 10,
                "schoolId" to schoolId,
                "schoolYear" to schoolYear
            ).toRequestBody()
        )
    }
}
