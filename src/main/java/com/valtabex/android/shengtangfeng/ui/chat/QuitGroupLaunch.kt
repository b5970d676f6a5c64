/*
 * Sets up a CoroutineBuilder for quitting a group by filling in its request, success and error
 * callbacks from the group id and result handler given here.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class QuitGroupLaunch(
    private val groupId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit,
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    /**
     * Each call creates new request and success objects, while all builders share the one error
     * object.
     */
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.onRequest = QuitGroupRequest(groupId)
        rxLaunch.onSuccess = QuitGroupSuccess(func)
        rxLaunch.onError = QuitGroupError
    }
}
