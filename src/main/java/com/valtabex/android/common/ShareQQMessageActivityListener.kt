/*
 * Turns each QQ share callback into a toast on the given activity. The response and error detail
 * are never inspected.
 */
package com.valtabex.android.common

import android.app.Activity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import splitties.toast.toast

class ShareQQMessageActivityListener(private val activity: Activity) : IUiListener {
    override fun onComplete(response: Any?) {
        activity.toast("QQ分享成功")
    }

    override fun onCancel() {
        activity.toast("QQ分享取消")
    }

    override fun onError(error: UiError?) {
        activity.toast("QQ分享失败")
    }
}
