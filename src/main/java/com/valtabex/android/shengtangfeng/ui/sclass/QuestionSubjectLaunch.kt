/*
 * Fills a coroutine builder so it fetches the subject list through the shared API service and, on
 * success, passes only the data list to the callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class QuestionSubjectLaunch(
    private val func: (List<NameEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.getSubject()
        }
        // The result wrapper is dropped here.
        rxLaunch.onSuccess = {
            func(it.data)
        }
        rxLaunch.onError = {
        }
    }
}
