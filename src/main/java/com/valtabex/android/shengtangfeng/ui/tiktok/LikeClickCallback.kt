/*
 * Result callback that receives a BaseResultEntity and discards it without any UI change.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

object LikeClickCallback : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
    }
}
