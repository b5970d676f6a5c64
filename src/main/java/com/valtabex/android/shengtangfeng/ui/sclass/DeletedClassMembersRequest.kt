/*
 * Removes members from a class by sending a body built from classId and the id list, and returns
 * the server's result unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun deletedClassMembersRequest(classId: Int, ids: List<Int>): BaseResultEntity<Any> {
    val service = ApiServiceClient.apiService
    // Both values share one map so they are sent together in a single body.
    val map = mapOf<String, Any>(
        "classId" to classId,
        "ids" to ids

    )
    // Nothing is caught here, so serialisation or network failures propagate.
    val parameters = map.toRequestBody()
    return service.deletedClassMembers(parameters)
}
