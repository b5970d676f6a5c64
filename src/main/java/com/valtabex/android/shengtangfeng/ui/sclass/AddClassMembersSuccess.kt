/*
 * Success handler that passes the add-members response unchanged to the callback given at
 * construction.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AddClassMembersSuccess(private val func: (BaseResultEntity<Any>) -> Unit) : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func.invoke(it)
    }
}
