/*
 * Fetches the grade list as NameEntity items and hands it to a callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient

/**
 * Suspends until the request returns, then calls func exactly once.
 */
suspend fun fetchGrade(func: (List<NameEntity>) -> Unit) {
    func.invoke(ApiServiceClient.apiService.getGrade().data)
}
