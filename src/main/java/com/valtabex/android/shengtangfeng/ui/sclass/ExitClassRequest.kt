/*
 * Leaves one class by passing classId to the API service's exitClass call; exceptions propagate to
 * the caller.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun exitClassRequest(classId: Int): BaseResultEntity<Any> {
    val service = ApiServiceClient.apiService
    return service.exitClass(classId)
}
