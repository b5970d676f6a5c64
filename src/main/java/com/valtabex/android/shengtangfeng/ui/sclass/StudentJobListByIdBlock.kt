/*
 * Builds a handler block for a CoroutineBuilder that loads one page of a class's job list. The
 * request sends every filter as a single map body, and the resulting page goes to func. If the
 * request fails, func still receives a page, but an empty one.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassJobDto
import com.valtabex.android.shengtangfeng.api.PageEntity

/**
 * Each argument becomes a map entry under a key with the same name, and toRequestBody turns that
 * map into the request body.
 */
fun studentJobListByIdBlock(
    pageNo: Int,
    classId: Int,
    entTime: Int,
    finishTime: String,
    isMy: Int,
    notComplete: Int,
    pushTime: Int,
    sort: Int,
    startTime: String,
    subjectName: String,
    func: (data: PageEntity<ClassJobDto>) -> Unit
): CoroutineBuilder<BaseResultEntity<PageEntity<ClassJobDto>>>.() -> Unit {
    // The lambda only assigns the three handlers. The request runs when the CoroutineBuilder calls
    // onRequest.
    return {
        onRequest = {
            // Blank text filters are sent as null
            ApiServiceClient.apiService.getStudentJobListById(
                mapOf(
                    "pageNo" to pageNo,
                    "classId" to classId,
                    "entTime" to entTime,
                    "finishTime" to finishTime.ifBlank { null },
                    "isMy" to isMy,
                    "notComplete" to notComplete,
                    "pushTime" to pushTime,
                    "sort" to sort,
                    "startTime" to startTime.ifBlank { null },
                    "subjectName" to subjectName.ifBlank { null }
                ).toRequestBody()
            )
        }
        // it.data is handed to func as it is, with no check or copy.
        onSuccess = {
            func(
                it.data
            )
        }
        // func receives an empty list and 0, so callers get a page on failure too.
        onError = {
            func(PageEntity(arrayListOf(),0))
        }

    }
}
