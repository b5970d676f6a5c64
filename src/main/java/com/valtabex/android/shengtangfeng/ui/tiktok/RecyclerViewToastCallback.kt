/*
 * Shows every result's message as a short toast, whatever its code. The application context is
 * used when the fragment has none.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import splitties.init.appCtx
import splitties.toast.createToast

class RecyclerViewToastCallback constructor(private val tiktokFragment: TiktokFragment) : (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        createToast(tiktokFragment.context ?: appCtx, it.message, 0).show()
    }
}
