/*
 * Fetches agreement text of a given type and passes just its data to the callback.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient

suspend fun getAgreementTask(func: (String) -> Unit, type: Int) {
    func(ApiServiceClient.apiService.getAgreement(type).data)
}
