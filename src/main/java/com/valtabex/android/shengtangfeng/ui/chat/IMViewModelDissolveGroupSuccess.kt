/*
 * Success handler for dissolving a group; it calls func with the result exactly as delivered.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class IMViewModelDissolveGroupSuccess(var func: (it: BaseResultEntity<Any>) -> Unit):
    (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func.invoke(it)
    }
}
