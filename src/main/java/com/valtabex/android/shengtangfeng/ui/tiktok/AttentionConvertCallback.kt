/*
 * Handles a server result for the tiktok screen. On code 1000 it shows the server message as a
 * short toast, hides the attention layout, shows the refresh layout and asks the fragment to
 * refresh through it. Any other code does nothing.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.makeGone
import com.valtabex.android.shengtangfeng.makeVisible
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import splitties.init.appCtx
import splitties.toast.createToast

class AttentionConvertCallback constructor(private val tiktokFragment: TiktokFragment) :
    (BaseResultEntity<Any>) -> Unit {
    override fun invoke(it: BaseResultEntity<Any>) {
        if (it.code == 1000) {
            createToast(tiktokFragment.context ?: appCtx, it.message, 0).show()
            // The toast still appears when the fragment has no view, but the layout swap and the
            // refresh are then skipped.
            val view = tiktokFragment.view ?: return
            view
                .findViewById<CoordinatorLayout>(R.id.attentionLayout).makeGone()
            view
                .findViewById<SmartRefreshLayout>(R.id.refreshLayout).makeVisible()
            tiktokFragment.onRefresh(
                view
                    .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            )
        }
    }
}
