/*
 * Success step for the friend list. It unwraps the BaseResultEntity and hands just its data list
 * to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class GetFriendListOnSuccess(private val func: (List<RelevanceEntity>) -> Unit) : (BaseResultEntity<List<RelevanceEntity>>) -> Unit {

    override fun invoke(result: BaseResultEntity<List<RelevanceEntity>>) {
        this.func(result.data)
    }

}
