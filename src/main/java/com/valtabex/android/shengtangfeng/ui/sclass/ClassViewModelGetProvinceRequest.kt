/*
 * Parameterless suspending request that calls getProvince on the shared API service. It returns
 * the wrapped NameEntity list as received, with no catching or changes.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

@Suppress("UNUSED")
internal class ClassViewModelGetProvinceRequest :
    suspend () -> BaseResultEntity<List<NameEntity>> {

    override suspend fun invoke(): BaseResultEntity<List<NameEntity>> {
        return ApiServiceClient.apiService
            .getProvince()
    }
}
