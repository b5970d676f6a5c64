/*
 * Success handler for exit-class calls that hands the complete BaseResultEntity, not just its
 * data, to the callback given at construction.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class ExitClassSuccess(
    private val func: (it: BaseResultEntity<Any>) -> Unit
) : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func(it)
    }
}
