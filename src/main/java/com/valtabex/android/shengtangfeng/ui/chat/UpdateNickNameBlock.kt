/*
 * Sets up a CoroutineBuilder to call updateNickName with a group id and nickname, then hand the
 * whole response to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class UpdateNickNameBlock(
    private val groupId: Int,
    private val nickName: String,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {


    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.setOnRequest {
            ApiServiceClient.apiService.updateNickName(groupId,nickName)
        }

        rxLaunch.setOnSuccess {
            // func gets the full BaseResultEntity wrapper, not just its data as in UserHomeBlock.
            func(it)
        }

        rxLaunch.setOnError {
            // failures are ignored
        }
    }
}
