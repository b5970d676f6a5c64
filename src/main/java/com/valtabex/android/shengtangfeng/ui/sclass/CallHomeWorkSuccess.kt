/*
 * Success handler for the call-homework request that passes the BaseResultEntity to func
 * unchanged.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class CallHomeWorkSuccess(private val func:(BaseResultEntity<Any>)->Unit):(BaseResultEntity<Any>)->Unit{
    override fun invoke(it: BaseResultEntity<Any>) {
        func(it)
    }

}
