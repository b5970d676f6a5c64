/*
 * Suspending request step for friend applications. It takes no parameters and returns
 * getNewFriendList's wrapped list of ApplyMessageEntity from ApiServiceClient.apiService
 * unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ApplyMessageEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class GetNewFriendListOnRequest : suspend () -> BaseResultEntity<List<ApplyMessageEntity>> {

    override suspend fun invoke(): BaseResultEntity<List<ApplyMessageEntity>> {
        return ApiServiceClient.apiService.getNewFriendList()
    }

}
