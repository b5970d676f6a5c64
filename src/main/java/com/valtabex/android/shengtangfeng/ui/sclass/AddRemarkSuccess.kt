/*
 * Success handler that passes the BaseResultEntity unchanged to the callback that AddRemarkBlock
 * supplies.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AddRemarkSuccess(private val func:(BaseResultEntity<Any>)->Unit):(BaseResultEntity<Any>)->Unit{
    override fun invoke(it: BaseResultEntity<Any>) {
        func(it)
    }
}
