/*
 * Suspending request that calls the API service's quitGroup with the stored group id and returns
 * its result entity as received.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class QuitGroupRequest(
    private val groupId: Int,
) : suspend () -> BaseResultEntity<Any> {
    override suspend fun invoke(): BaseResultEntity<Any> =
        ApiServiceClient.apiService.quitGroup(
            groupId,
        )
}
