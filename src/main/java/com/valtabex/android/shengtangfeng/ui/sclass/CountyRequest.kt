/*
 * Suspending request that passes id to the shared API service's county call and returns the list
 * response wrapper as is.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class CountyRequest(private val id: Int) :
    suspend () -> BaseResultEntity<List<NameEntity>> {
    override suspend fun invoke(): BaseResultEntity<List<NameEntity>> {
        return ApiServiceClient.getApiService().getCounty(id)
    }
}
