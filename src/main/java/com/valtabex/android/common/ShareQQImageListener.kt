/*
 * Reports how a QQ share ended with a toast on the given activity. The SDK's response object and
 * error detail are not read.
 */
package com.valtabex.android.common

import androidx.appcompat.app.AppCompatActivity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import splitties.toast.toast

class ShareQQImageListener(private val activity: AppCompatActivity) : IUiListener {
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
