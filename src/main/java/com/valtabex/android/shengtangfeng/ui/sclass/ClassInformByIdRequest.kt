/*
 * Suspends on the shared API service to fetch one page of a class's notices.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassNoticeEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

/**
 * Returns the service's result entity unchanged, for a caller already inside a coroutine.
 */
suspend fun classInformByIdRequest(
    classId: Int,
    pageNo: Int,
): BaseResultEntity<PageEntity<ClassNoticeEntity>> =
    ApiServiceClient.apiService.getclassInformById(classId,pageNo)
