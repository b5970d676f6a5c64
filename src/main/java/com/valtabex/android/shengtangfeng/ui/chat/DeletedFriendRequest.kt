/*
 * Suspending wrapper that returns the deletedFriend API result for friendId directly, with no
 * error handling.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun deletedFriendRequest(friendId: Int): BaseResultEntity<Any> {
    return ApiServiceClient.apiService.deletedFriend(friendId)
}
