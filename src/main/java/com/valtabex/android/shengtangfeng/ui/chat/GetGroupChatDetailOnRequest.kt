/*
 * Suspending request step that calls getGroupChatDetail on ApiServiceClient.apiService with the
 * stored groupId. It returns the wrapped GroupDetailsEntity response as is.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.GroupDetailsEntity

class GetGroupChatDetailOnRequest(private val groupId: Int) : suspend () -> BaseResultEntity<GroupDetailsEntity> {

    override suspend fun invoke(): BaseResultEntity<GroupDetailsEntity> {
        return ApiServiceClient.apiService.getGroupChatDetail(this.groupId)
    }

}
