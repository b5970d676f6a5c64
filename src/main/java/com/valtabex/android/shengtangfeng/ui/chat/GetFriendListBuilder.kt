/*
 * Sets up a CoroutineBuilder to load the friend list for a group id and keyword.
 * GetFriendListOnRequest makes the call, and GetFriendListOnSuccess forwards the result's data
 * list to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class GetFriendListBuilder(private val groupId: Int,
                           private val keyword: String,
                           private val func: (List<RelevanceEntity>) -> Unit) : (CoroutineBuilder<BaseResultEntity<List<RelevanceEntity>>>) -> Unit {

    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<List<RelevanceEntity>>>) {
        builder.setOnRequest(GetFriendListOnRequest(this.groupId, this.keyword))
        builder.setOnSuccess(GetFriendListOnSuccess(this.func))
        // GetFriendListOnError does nothing. So, unlike GetContactsBuilder, func receives no empty
        // list when the request fails.
        builder.setOnError(GetFriendListOnError)
    }

}
