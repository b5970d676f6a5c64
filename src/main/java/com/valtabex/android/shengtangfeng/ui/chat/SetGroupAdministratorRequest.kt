/*
 * Suspending request that sends the add ids, deleted ids and group id, in that order, to the API
 * service's setGroupAdministrator.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * Both id values stay strings and are passed through without parsing or checks.
 */
class SetGroupAdministratorRequest(
    private val addIds: String,
    private val deletedIds: String,
    private val groupId: Int,
) : suspend () -> BaseResultEntity<Any> {
    override suspend fun invoke(): BaseResultEntity<Any> = ApiServiceClient.apiService.setGroupAdministrator(
        addIds,
        deletedIds,
        groupId
    )
}
