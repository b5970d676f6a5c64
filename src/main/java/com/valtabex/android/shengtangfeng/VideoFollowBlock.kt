/*
 * Sends the parameter map as a request body to videoFollow and passes the whole result entity, not
 * only its data, to the callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

@JvmSuppressWildcards
internal suspend fun videoFollowBlock(
    func: (result: BaseResultEntity<Any>) -> Unit,
    params: Map<String, Any?>
) {
    func(
        ApiServiceClient.apiService.videoFollow(
            params.toRequestBody()
        )
    )
}
