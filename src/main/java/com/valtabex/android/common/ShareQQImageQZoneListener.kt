/*
 * Reports how a share ended with a toast on the given activity. It shows the same three QQ texts
 * as ShareQQImageListener and ignores the response and error detail.
 */
package com.valtabex.android.common

import androidx.appcompat.app.AppCompatActivity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import splitties.toast.toast

class ShareQQImageQZoneListener(private val activity: AppCompatActivity) : IUiListener {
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
