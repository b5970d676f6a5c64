/*
 * Dissolves one class by handing classId directly to the API service; any thrown exception reaches
 * the caller.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun dissolveClassRequest(classId: Int): BaseResultEntity<Any> {
    val service = ApiServiceClient.apiService
    return service.dissolveClass(classId)
}
