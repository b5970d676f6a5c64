/*
 * Sets up a CoroutineBuilder to fetch the score through the API service and pass the Int in the
 * result's data to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class GetScoreLaunch(val func: (Int) -> Unit) : (CoroutineBuilder<BaseResultEntity<Int>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Int>>) {
        rxLaunch.apply {
            setOnRequest {
                ApiServiceClient.apiService.getScore()
            }
            setOnSuccess {
                func(it.data)
            }
            // This handler is empty, so func is not called when the request fails.
            setOnError { }
        }
    }
}
