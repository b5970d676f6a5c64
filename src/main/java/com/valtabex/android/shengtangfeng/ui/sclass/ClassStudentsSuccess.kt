/*
 * Passes the entire student response, wrapper included, to the caller's callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class ClassStudentsSuccess(private val func: (BaseResultEntity<Any>) -> Unit) :
    (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func(it)
    }

}
