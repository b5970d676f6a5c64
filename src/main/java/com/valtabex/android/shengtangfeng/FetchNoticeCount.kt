/*
 * Fetches the message count and passes its zongNum total to a callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient

suspend fun fetchNoticeCount(func: (Int) -> Unit) {
    func.invoke(ApiServiceClient.apiService.getMessageNum().data.zongNum)
}
