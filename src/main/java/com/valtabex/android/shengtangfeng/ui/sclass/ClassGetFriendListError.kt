/*
 * On any failure of the friend search, this handler gives func a fresh empty list instead of the
 * Throwable.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class ClassGetFriendListError(private val func:(MutableList<RelevanceEntity>)->Unit):(Throwable)->Unit{
    override fun invoke(it: Throwable) {
        func(mutableListOf())
    }

}
