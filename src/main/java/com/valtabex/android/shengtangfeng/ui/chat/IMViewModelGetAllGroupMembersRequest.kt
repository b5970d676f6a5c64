/*
 * Suspending request that fetches the members of groupId filtered by keyword and returns the
 * BaseFourResultEntity, with its four lists of RelevanceEntity, straight from the API service.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseFourResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class IMViewModelGetAllGroupMembersRequest(var groupId: Int,var keyword: String) :
    (suspend () -> BaseFourResultEntity<List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>>) {
    override suspend fun invoke(): BaseFourResultEntity<List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>> {
        val allGroupMembers: BaseFourResultEntity<List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>, List<RelevanceEntity>> =
            ApiServiceClient.apiService.getAllGroupMembers(
                groupId, keyword
            )
        return allGroupMembers;
    }
}
