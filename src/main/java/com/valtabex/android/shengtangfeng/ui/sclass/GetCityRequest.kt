/*
 * Suspend function object that fetches the NameEntity list for the stored id from
 * ApiServiceClient.apiService and returns the response unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class GetCityRequest(
    private val id: Int
) : suspend () -> BaseResultEntity<List<NameEntity>> {

    override suspend fun invoke(): BaseResultEntity<List<NameEntity>> {

        return ApiServiceClient.apiService.getCity(id)
    }
}
