/*
 * Forwards the whole nickname-update response, wrapper included, to func without inspecting any of
 * its fields.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class UpdateNicknameSuccess(
    private val func: (BaseResultEntity<Any>) -> Unit
) : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(result: BaseResultEntity<Any>) {
        func(result)
    }
}
