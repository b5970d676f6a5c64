/*
 * Suspends on the API service's classGetFriendList with classId and keyword, and returns the
 * wrapped list of RelevanceEntity as received.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

suspend fun classGetFriendListRequest(classId: Int, keyword: String):BaseResultEntity<MutableList<RelevanceEntity>>{
    val apiService = ApiServiceClient.getApiService()
    return apiService.classGetFriendList(classId, keyword)
}
