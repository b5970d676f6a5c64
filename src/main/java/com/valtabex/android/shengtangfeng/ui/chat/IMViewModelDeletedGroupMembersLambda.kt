/*
 * Fills in a CoroutineBuilder for removing members from a group: the request sends groupId and sb,
 * success forwards the result to func, and errors are dropped.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDeletedGroupMembersLambda(var groupId: Int,var sb: StringBuilder,var func: (it: BaseResultEntity<Any>) -> Unit):
    (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            // sb is handed over by reference, so anything appended before the request runs is
            // included.
            onRequest = IMViewModelDeletedGroupMembersRequest(groupId,sb)
            onSuccess = IMViewModelDeletedGroupMembersSuccess(func)
            onError = IMViewModelDeletedGroupMembersError
        }
    }
}
