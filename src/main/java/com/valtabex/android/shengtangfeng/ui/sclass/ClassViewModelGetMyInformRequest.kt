/*
 * Suspending request that calls getMyInform with the stored page number on the shared API service.
 * It returns the wrapped page exactly as received, and it does not catch anything thrown by the
 * call.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassNoticeEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

@Suppress("UNUSED")
internal class ClassViewModelGetMyInformRequest(private val pageNo: Int) :
    suspend () -> BaseResultEntity<PageEntity<ClassNoticeEntity>> {

    override suspend fun invoke(): BaseResultEntity<PageEntity<ClassNoticeEntity>> {
        return ApiServiceClient.apiService
            .getMyInform(pageNo)
    }
}
