/*
 * Suspending request that asks the API service to dissolve groupId and returns the resulting
 * BaseResultEntity as received, without checking its content.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDissolveGroupRequest(var groupId: Int) : (suspend () -> BaseResultEntity<Any>) {
    override suspend fun invoke(): BaseResultEntity<Any> {
        val dissolveGroup: BaseResultEntity<Any> = ApiServiceClient.apiService.dissolveGroup(
            groupId
        )
        return dissolveGroup;
    }
}
