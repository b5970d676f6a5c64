/*
 * Turns each QQ空间 share callback into a toast on the given activity, ignoring the response and
 * error detail.
 */
package com.valtabex.android.common

import android.app.Activity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import splitties.toast.toast

class ShareQZoneMessageActivityListener(private val activity: Activity) : IUiListener {
    override fun onComplete(response: Any?) {
        activity.toast("QQ空间分享成功")
    }

    override fun onCancel() {
        activity.toast("QQ空间分享取消")
    }

    override fun onError(error: UiError?) {
        activity.toast("QQ空间分享失败")
    }
}
