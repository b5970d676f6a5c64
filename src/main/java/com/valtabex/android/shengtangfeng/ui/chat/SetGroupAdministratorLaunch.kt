/*
 * Sets up a CoroutineBuilder for changing group administrators: the request gets the ids to add,
 * the ids to delete and the group id; the success callback passes on the raw result; failures are
 * ignored.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class SetGroupAdministratorLaunch(
    private val addIds: String,
    private val deletedIds: String,
    private val groupId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit,
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    /**
     * The order of the three ids matches the request's constructor order.
     */
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.onRequest = SetGroupAdministratorRequest(addIds, deletedIds, groupId)
        rxLaunch.onSuccess = SetGroupAdministratorSuccess(func)
        rxLaunch.onError = SetGroupAdministratorError
    }
}
