/*
 * Loads the report reasons through a coroutine request builder and hands only the data field of
 * the result to a callback.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ReasonEntity

class ReportReasonBuilder(private val func:(List<ReasonEntity>) -> Unit): (CoroutineBuilder<BaseResultEntity<List<ReasonEntity>>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<ReasonEntity>>>) {
        rxLaunch.onRequest = {ApiServiceClient.apiService.getReportReason()}
        // Unwraps data from the result envelope; on failure the empty onError runs and func is not
        // called.
        rxLaunch.onSuccess = {func.invoke(it.data)}
        rxLaunch.onError = {}
    }
}
