/*
 * Requests deletion of a user comment chosen by type and id, passing the full server response to
 * the callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 删除用户评论
 */
suspend fun deleteUserCommentTask(
    func: (BaseResultEntity<Any>) -> Unit,
    type: Int,
    id: Int
) {
    func(ApiServiceClient.apiService.deleteUserComment(type, id))
}
