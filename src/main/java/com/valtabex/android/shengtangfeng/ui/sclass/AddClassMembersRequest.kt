/*
 * Puts the class id and the member id list into one map, converts it with toRequestBody, and
 * returns the server's result entity.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun addClassMembersRequest(classId: Int, ids: List<Int>): BaseResultEntity<Any> {
    return ApiServiceClient.apiService.addClassMembers(toRequestBody(mapOf("classId" to classId, "ids" to ids)))
}
