/*
 * Suspending request that asks the API service to remove members from groupId, sending the
 * builder's text as it stands when invoke runs, and returns the result unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDeletedGroupMembersRequest(var groupId: Int,var sb: StringBuilder) :
    (suspend () -> BaseResultEntity<Any>) {
    override suspend fun invoke(): BaseResultEntity<Any> {
        val deletedGroupMembers: BaseResultEntity<Any> = ApiServiceClient.apiService.deletedGroupMembers(
            groupId, sb.toString()
        )
        return deletedGroupMembers;
    }
}
