/*
 * Success handler for removing group members; it passes the server's result unchanged to the func
 * given at construction.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDeletedGroupMembersSuccess(var func: (it: BaseResultEntity<Any>) -> Unit):
    (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func.invoke(it)
    }
}
