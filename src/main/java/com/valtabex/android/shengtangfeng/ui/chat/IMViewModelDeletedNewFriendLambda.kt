/*
 * Sets up a CoroutineBuilder to delete a new friend by id: the request calls the API, the success
 * handler hands the result to func, and the error handler does nothing.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDeletedNewFriendLambda(var id: Int, var func: (it: BaseResultEntity<Any>) -> Unit):
    (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            onRequest = IMViewModelDeletedNewFriendRequest(id)
            onSuccess = IMViewModelDeletedNewFriendSuccess(func)
            onError = IMViewModelDeletedNewFriendError
        }
    }
}
