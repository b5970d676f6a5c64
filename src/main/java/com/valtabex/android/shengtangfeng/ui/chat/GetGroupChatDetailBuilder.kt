/*
 * Sets up a CoroutineBuilder to load one group's details by id. GetGroupChatDetailOnRequest makes
 * the call, and GetGroupChatDetailOnSuccess passes the GroupDetailsEntity to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.GroupDetailsEntity

class GetGroupChatDetailBuilder(private val groupId: Int,
                                private val func: (GroupDetailsEntity) -> Unit) : (CoroutineBuilder<BaseResultEntity<GroupDetailsEntity>>) -> Unit {

    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<GroupDetailsEntity>>) {
        builder.setOnRequest(GetGroupChatDetailOnRequest(this.groupId))
        builder.setOnSuccess(GetGroupChatDetailOnSuccess(this.func))
        // The error step has an empty body, so a failed request gives func no callback.
        builder.setOnError(GetGroupChatDetailOnError)
    }

}
