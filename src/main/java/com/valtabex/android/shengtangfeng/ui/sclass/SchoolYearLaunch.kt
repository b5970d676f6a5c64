package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.YearEntity

private class SchoolYearLaunch(
    private val func: (BaseDoubleResultEntity<MutableList<YearEntity>, MutableList<YearEntity>>) -> Unit
) : (CoroutineBuilder<BaseDoubleResultEntity<MutableList<YearEntity>, MutableList<YearEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseDoubleResultEntity<MutableList<YearEntity>, MutableList<YearEntity>>>) {
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.getSchoolYear()
        }
        // The whole result goes to func rather than its data, since this entity type holds two
        // year lists.
        rxLaunch.onSuccess = {
            func(it)
        }
        // On failure func is not called.
        rxLaunch.onError = {
        }
    }
}
