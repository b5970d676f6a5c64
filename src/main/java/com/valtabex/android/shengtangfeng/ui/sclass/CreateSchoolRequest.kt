/*
 * Suspending call that creates a school: provinceId, cityId, countyId and schoolName go into a
 * map, toRequestBody converts it, and the result goes to the createSchool API.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity

class CreateSchoolRequest(
    private val provinceId: Int,
    private val cityId: Int,
    private val countyId: Int,
    private val schoolName: String?
) {
    suspend operator fun invoke(): BaseResultEntity<SchoolEntity> =
        ApiServiceClient.apiService.createSchool(mapOf<String,Any?>(
            "provinceId" to provinceId,
            "cityId" to cityId,
            "countyId" to countyId,
            "schoolName" to schoolName
        ).toRequestBody())
}
