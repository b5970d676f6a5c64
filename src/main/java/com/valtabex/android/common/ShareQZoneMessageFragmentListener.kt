/*
 * Turns each QQ空间 share callback into a toast. Because fragment.activity is null-checked on each
 * call, a detached fragment gets no toast.
 */
package com.valtabex.android.common

import androidx.fragment.app.Fragment
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import splitties.toast.toast

class ShareQZoneMessageFragmentListener(private val fragment: Fragment) : IUiListener {
    override fun onComplete(response: Any?) {
        fragment.activity?.toast("QQ空间分享成功")
    }

    override fun onCancel() {
        fragment.activity?.toast("QQ空间分享取消")

    }

    override fun onError(error: UiError?) {
        fragment.activity?.toast("QQ空间分享失败")

    }
}
