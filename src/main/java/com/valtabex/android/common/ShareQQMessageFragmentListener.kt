/*
 * Turns each QQ share callback into a toast. fragment.activity is read on every callback, and if
 * the fragment has no host activity by then, the safe call skips the toast.
 */
package com.valtabex.android.common

import androidx.fragment.app.Fragment
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import splitties.toast.toast

class ShareQQMessageFragmentListener(private val fragment: Fragment) : IUiListener {
    override fun onComplete(response: Any?) {
        fragment.activity?.toast("QQ分享成功")
    }

    override fun onCancel() {
        fragment.activity?.toast("QQ分享取消")
    }

    override fun onError(error: UiError?) {
        fragment.activity?.toast("QQ分享失败")
    }
}
