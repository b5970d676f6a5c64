/*
 * Sets up a CoroutineBuilder to send a group's head, introduce, name and notice as one request
 * body, with groupId alongside, and then hand the whole response to func. Each instance holds one
 * set of values and can be invoked on any builder of the matching type.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class UpdateGroupDataBlock(
    private val head: String,
    private val introduce: String,
    private val name: String,
    private val notice: String,
    private val groupId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {


    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.setOnRequest {
            ApiServiceClient.apiService.updateGroupData(
                mapOf(
                    "head" to head,
                    "introduce" to introduce,
                    "name" to name,
                    "notice" to notice
                ).toRequestBody(),
                groupId,
            )
        }

        rxLaunch.setOnSuccess {
            func(it)
        }

        rxLaunch.setOnError {
            // failures are ignored
        }
    }
}
