/*
 * Fills in a CoroutineBuilder for the user index: UserIndexRequest fetches the result,
 * UserIndexSuccess passes its data to func, and UserIndexError drops any failure silently.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.UserIndexEntity

class UserIndexLauncher(private val func: (UserIndexEntity) -> Unit) :
    (CoroutineBuilder<BaseResultEntity<UserIndexEntity>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<UserIndexEntity>>) {
        // Each invoke makes a new request and success handler, while the error handler is one
        // shared object.
        rxLaunch.onRequest = UserIndexRequest()
        rxLaunch.onSuccess = UserIndexSuccess(func)
        rxLaunch.onError = UserIndexError
    }

}
