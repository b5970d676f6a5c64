/*
 * Fetches the new-friend application list through a coroutine request builder and passes only the
 * unwrapped list to a callback.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ApplyMessageEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class NewFriendListBuilder(private val func: (List<ApplyMessageEntity>) -> Unit) :
    (CoroutineBuilder<BaseResultEntity<List<ApplyMessageEntity>>>) -> Unit {

    /**
     * Sets all three hooks on the given builder; the error hook is empty, so a failed request
     * never reaches func.
     */
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<ApplyMessageEntity>>>) {
        rxLaunch.onRequest = { ApiServiceClient.apiService.getNewFriendList() }
        rxLaunch.onSuccess = { func.invoke(it.data) }
        rxLaunch.onError = {}
    }
}
