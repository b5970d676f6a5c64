/*
 * Suspending request that passes the search parameter and then the type to the API service's
 * searchFriendOrGroup, and returns the wrapped friend list as received.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.FriendEntity

/**
 * Both values are passed through without any checks.
 */
class SearchFriendOrGroupRequest(
    private val parameter:String,
    private val type:Int
) : suspend () -> BaseResultEntity<List<FriendEntity>> {
    override suspend fun invoke(): BaseResultEntity<List<FriendEntity>> = ApiServiceClient.apiService.searchFriendOrGroup(
        parameter,
        type
    )
}
