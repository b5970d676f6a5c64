/*
 * Sets up a CoroutineBuilder for the friend-or-group search: the request gets the search parameter
 * and type, the success callback gets the caller's list handler, and failures go to a shared
 * object that ignores them.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.FriendEntity

class SearchFriendOrGroupLaunch(
    private val parameter:String,
    private val type:Int,
    private val func: (List<FriendEntity>) -> Unit,
) : (CoroutineBuilder<BaseResultEntity<List<FriendEntity>>>) -> Unit {
    /**
     * The builder's result type wraps the list, but func takes only the bare list, so the success
     * adapter must unwrap it.
     */
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<FriendEntity>>>) {
        rxLaunch.onRequest = SearchFriendOrGroupRequest(parameter,type)
        rxLaunch.onSuccess = SearchFriendOrGroupSuccess(func)
        rxLaunch.onError = SearchFriendOrGroupError
    }

}
