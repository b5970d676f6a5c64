/*
 * Suspend call that fetches the user index and returns the whole result entity, leaving the
 * unwrapping of its data to UserIndexSuccess.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.UserIndexEntity

internal class UserIndexRequest : suspend () -> BaseResultEntity<UserIndexEntity> {
    override suspend fun invoke(): BaseResultEntity<UserIndexEntity> {
        return ApiServiceClient.apiService.getUserIndex()
    }
}
