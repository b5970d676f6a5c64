/*
 * Suspending request that sends classId and the new nickname to the shared API service and returns
 * its wrapped response untouched.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class UpdateNicknameRequest(
    private val classId: Int,
    private val nickname: String
) : suspend () -> BaseResultEntity<Any> {
    override suspend fun invoke(): BaseResultEntity<Any> {
        return ApiServiceClient.apiService.updateNickname(classId, nickname)
    }
}
