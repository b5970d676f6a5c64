/*
 * Sends an already built profile edit request body as a suspend block and hands the whole result
 * entity to func.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

import kotlinx.coroutines.CoroutineScope

import okhttp3.RequestBody

/**
 * description:编辑资料
 */

class UpdateUserInfoAction(
    private val func: (BaseResultEntity<Any>) -> Unit, private val  requestBody: RequestBody
) : suspend (CoroutineScope) -> Unit {
    /**
     * The body is passed on as given; this class neither builds nor checks its contents.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        func(
            ApiServiceClient.apiService.updateUserInfo(requestBody)
        )
    }
}
