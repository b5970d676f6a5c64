/*
 * Calls the favorites endpoint with the question id and type as separate arguments, without a
 * request body.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun addOrCancelFavoritesRequest(questionId: Int, type: Int): BaseResultEntity<Any> {
    return ApiServiceClient.apiService.addOrCancelFavorites(questionId, type)
}
