/*
 * Suspending request that calls the API service's transferGroup with the group id first and the
 * member id second, returning its result.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * Both ids are Ints, so swapping them at a call site compiles.
 */
class TransferGroupRequest(
    private val groupId: Int,
    private val memberId: Int,
) : suspend () -> BaseResultEntity<Any> {
    override suspend fun invoke(): BaseResultEntity<Any> = ApiServiceClient.apiService.transferGroup(
        groupId,
        memberId
    )
}
