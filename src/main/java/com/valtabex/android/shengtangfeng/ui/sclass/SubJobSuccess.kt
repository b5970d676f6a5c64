/*
 * Success adapter that forwards the whole sub-job result, wrapper included, unchanged to the
 * caller's func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class SubJobSuccess(
    private val func: (BaseResultEntity<Any>) -> Unit
) : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(result: BaseResultEntity<Any>) {
        func(result)
    }
}
