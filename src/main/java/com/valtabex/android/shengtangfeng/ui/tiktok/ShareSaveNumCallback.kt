/*
 * Result callback for share-count saves that receives the result and ignores it.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

object ShareSaveNumCallback: (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
    }

}
