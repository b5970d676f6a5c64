/*
 * Puts the job-list filters into a map, converts it with toRequestBody and sends it through
 * getJobListById. The result is returned as the server wrapped it.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassJobDto
import com.valtabex.android.shengtangfeng.api.PageEntity

internal suspend fun jobListRequest(
    pageNo: Int,
    classId: Int,
    entTime: Int,
    finishTime: String,
    isMy: Int,
    notComplete: Int,
    pushTime: Int,
    sort: Int,
    startTime: String,
    subjectName: String
): BaseResultEntity<PageEntity<ClassJobDto>> {
    // The zero ints (entTime, pushTime) and the blank strings (finishTime, startTime, subjectName)
    // become null, which marks them as unset. For example, pushTime 0 and subjectName " " both map
    // to null. pageNo, classId, isMy, notComplete and sort are sent as given, even when they are
    // 0.
    val data = mapOf(
        "pageNo" to pageNo,
        "classId" to classId,
        "entTime" to (if (entTime == 0) null else entTime),
        /** 结束时间 */
        "finishTime" to (if (finishTime.isBlank()) null else finishTime),
        "isMy" to isMy,
        "notComplete" to notComplete,
        "pushTime" to (if (pushTime == 0) null else pushTime),
        "sort" to sort,
        /** 开始时间 */
        "startTime" to (if (startTime.isBlank()) null else startTime),
        "subjectName" to (if (subjectName.isNotBlank()) subjectName else null)
    )
    val requestBody = data.toRequestBody()
    return ApiServiceClient.apiService.getJobListById(requestBody)
}
