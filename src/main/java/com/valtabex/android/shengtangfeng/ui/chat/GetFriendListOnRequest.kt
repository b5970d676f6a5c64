/*
 * Suspending request step for the friend list. Each invoke calls getFriendList on
 * ApiServiceClient.apiService with the stored groupId and keyword. It returns the wrapped response
 * unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class GetFriendListOnRequest(private val groupId: Int,
                             private val keyword: String) : suspend () -> BaseResultEntity<List<RelevanceEntity>> {

    override suspend fun invoke(): BaseResultEntity<List<RelevanceEntity>> {
        return ApiServiceClient.apiService.getFriendList(this.groupId, this.keyword)
    }

}
