/*
 * Success step for group details. It takes the data field out of the BaseResultEntity and passes
 * that GroupDetailsEntity to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.GroupDetailsEntity

class GetGroupChatDetailOnSuccess(private val func: (GroupDetailsEntity) -> Unit) : (BaseResultEntity<GroupDetailsEntity>) -> Unit {

    override fun invoke(result: BaseResultEntity<GroupDetailsEntity>) {
        this.func(result.data)
    }

}
