/*
 * Builds the school-search request body from the keyword, the address parts and the page number,
 * and sends it through the shared API service.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient

/**
 * The district argument is sent under the key county.
 */
internal suspend fun requestSchools(
    keywords: String,
    province: String,
    city: String,
    district: String,
    pageNo: Int
) =
    ApiServiceClient.apiService.findSchoolForAddress(
        mapOf(
            "name" to keywords,
            "province" to province,
            "city" to city,
            "county" to district,
            "pageNo" to pageNo,
        ).toRequestBody()
    )
