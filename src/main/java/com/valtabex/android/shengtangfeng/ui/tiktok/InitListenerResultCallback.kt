/*
 * Result callback that receives a BaseResultEntity and ignores it, whatever its code.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

object InitListenerResultCallback : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
    }
}
