/*
 * Fills a coroutine builder so it fetches school-year data through the shared API service and
 * passes the result to the callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.YearEntity

internal class SchoolYearLaunch(
    private val func: (BaseDoubleResultEntity<List<YearEntity>, List<YearEntity>>) -> Unit
) : (CoroutineBuilder<BaseDoubleResultEntity<List<YearEntity>, List<YearEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseDoubleResultEntity<List<YearEntity>, List<YearEntity>>>) {
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.getSchoolYear()
        }
        // Unlike the other launchers, the whole two-part result is passed on as is, so the
        // callback reads both year lists itself.
        rxLaunch.onSuccess = {
            func(it)
        }
        rxLaunch.onError = {
        }
    }
}
