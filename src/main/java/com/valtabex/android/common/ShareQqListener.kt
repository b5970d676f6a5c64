/*
 * Reports the outcome of a QQ share as a short toast for success, cancel or failure. Each callback
 * uses the fragment's activity and shows nothing when the fragment has none attached.
 */
package com.valtabex.android.common

import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import splitties.toast.createToast

class ShareQqListener(private val fragment: Fragment) : IUiListener {
    override fun onComplete(p0: Any?) {
        fragment.activity?.apply {
            createToast("QQ分享成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCancel() {
        fragment.activity?.apply {
            createToast("QQ分享取消", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(p0: UiError?) {
        fragment.activity?.apply {
            createToast("QQ分享失败", Toast.LENGTH_SHORT).show()
        }
    }
}
