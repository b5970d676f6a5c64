/*
 * Fills in a CoroutineBuilder for removing a friend: the request, success and error handlers are
 * set on the builder passed to invoke.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDeletedFriendLambda(var friendId: Int, var func: (it: BaseResultEntity<Any>) -> Unit):
    (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            // This lambda reads friendId only when the builder runs it, so a change to the var
            // field before then is what gets sent.
            onRequest = { deletedFriendRequest(friendId) }
            onSuccess = DeletedFriendSuccess(func)
            onError = DeletedFriendError;
        }
    }

}
