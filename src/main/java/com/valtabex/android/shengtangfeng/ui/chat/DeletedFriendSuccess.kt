/*
 * Function object that acts as a success callback and forwards each result unchanged to the
 * wrapped func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DeletedFriendSuccess(private val func:(BaseResultEntity<Any>)->Unit) : (BaseResultEntity<Any>) -> Unit{
    override fun invoke(it: BaseResultEntity<Any>) {
        func.invoke(it)
    }

}
