/*
 * Reports the outcome of a QQ share as a short toast, with one fixed message each for completion,
 * cancellation and error.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import splitties.init.appCtx
import splitties.toast.createToast

class QqShareListener constructor(private val tiktokFragment: TiktokFragment) : IUiListener {
    override fun onComplete(p0: Any?) {
        // When the fragment is detached, the application context is used instead, so the toast
        // still shows.
        createToast(tiktokFragment.context ?: appCtx, "QQ分享成功", 0).show()
    }

    override fun onCancel() {
        createToast(tiktokFragment.context ?: appCtx, "QQ分享取消", 0).show()
    }

    override fun onError(p0: UiError?) {
        createToast(tiktokFragment.context ?: appCtx, "QQ分享失败", 0).show()
    }
}
