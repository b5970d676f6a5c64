/*
 * Suspending request that calls the API service's deletedNewFriend with the stored id and returns
 * its BaseResultEntity unchanged; id is read when invoke runs.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDeletedNewFriendRequest(var id: Int) : (suspend () -> BaseResultEntity<Any>) {
    override suspend fun invoke(): BaseResultEntity<Any> {
        val deletedNewFriend: BaseResultEntity<Any> = ApiServiceClient.apiService.deletedNewFriend(
            id
        )
        return deletedNewFriend;
    }
}
