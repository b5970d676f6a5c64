/*
 * Success handler that unwraps the BaseResultEntity and gives func only its data list.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class ClassGetFriendListSuccess(private val func:(MutableList<RelevanceEntity>)->Unit):(BaseResultEntity<MutableList<RelevanceEntity>>)->Unit{
    override fun invoke(it: BaseResultEntity<MutableList<RelevanceEntity>>) {
        // Only data reaches func; the rest of the wrapper is not passed on.
        func(it.data)
    }

}
