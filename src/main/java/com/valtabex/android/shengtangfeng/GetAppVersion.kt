/*
 * Fetches app version information and passes only the response's data, not the wrapper, to the
 * callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.AppVersionEntity

/**
 * 获取APP版本信息
 */
suspend fun getAppVersionTask(func: (AppVersionEntity) -> Unit) {
    func(ApiServiceClient.apiService.getAppVersion().data)
}
