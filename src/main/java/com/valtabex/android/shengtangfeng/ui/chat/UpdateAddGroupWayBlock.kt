/*
 * Implements a function type so that, when invoked with a CoroutineBuilder, it sets up a call to
 * updateAddGroupWay for one group. The whole response is then handed to the caller's func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class UpdateAddGroupWayBlock(
    private val groupId: Int,
    private val type: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {


    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.setOnRequest {
            // groupId and type go to the api call exactly as given, with no checks here.
            ApiServiceClient.apiService.updateAddGroupWay(groupId,type)
        }

        rxLaunch.setOnSuccess {
            func(it)
        }

        rxLaunch.setOnError {
            // failures are ignored
        }
    }
}
