/*
 * Success callback that hands the whole quit-group result entity to the caller's function without
 * changing it.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class QuitGroupSuccess(
    private val func: (BaseResultEntity<Any>) -> Unit,
) : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func.invoke(it)
    }
}
