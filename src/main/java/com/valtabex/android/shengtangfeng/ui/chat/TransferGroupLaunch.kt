/*
 * Sets up a CoroutineBuilder for transferring a group by filling in its request from the group and
 * member ids, its success callback from the caller's function, and a shared ignoring error object.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class TransferGroupLaunch(
    private val groupId: Int,
    private val memberId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit,
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.onRequest = TransferGroupRequest(groupId, memberId)
        rxLaunch.onSuccess = TransferGroupSuccess(func)
        rxLaunch.onError = TransferGroupError
    }
}
