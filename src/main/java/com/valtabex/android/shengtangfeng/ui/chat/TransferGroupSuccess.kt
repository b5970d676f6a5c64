/*
 * Success callback that hands the whole transfer-group result entity to the caller's function
 * without changing it.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class TransferGroupSuccess(
    private val func: (BaseResultEntity<Any>) -> Unit,
) : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        func.invoke(it)
    }
}
