/*
 * Handles a click on a share layer's Qzone entry. It builds the same Bundle as ShareQqListener but
 * adds the flag that opens Qzone automatically, then passes it to the Tencent SDK. It records a
 * share for the video and closes the layer.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.valtabex.android.common.Constant
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.tencent.connect.share.QQShare
import com.tencent.tauth.Tencent
import per.goweii.anylayer.Layer

class ShareQzoneListener constructor(
    private val fragment: Fragment,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String,
    private val appName: String,
    private val tiktokFragment: TiktokFragment,
    ownerFragment: TiktokFragment,
    private val video: VideoEntity
) : Layer.OnClickListener {
    override fun onClick(layer: Layer, view: View) {
        val params = Bundle()
        params.run {
            putString(QQShare.SHARE_TO_QQ_TITLE, title)
            putString(QQShare.SHARE_TO_QQ_TARGET_URL, webpageUrl)
            putString(QQShare.SHARE_TO_QQ_SUMMARY, description)
            putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl)
            putString(QQShare.SHARE_TO_QQ_APP_NAME, appName)
            // Opens the Qzone share dialog directly
            putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
        }
        // A new Tencent instance is created on every click from the QQ app id and the fragment's
        // current activity.
        val tencent = Tencent.createInstance(com.valtabex.android.common.Constant.QQ_APP_ID, fragment.activity)
        tencent.shareToQQ(fragment.activity, params, QqShareListener(tiktokFragment))
        // The count is requested without waiting for the share outcome, and ShareSaveNumCallback
        // discards its result.
        tiktokFragment.viewModel.saveShareNum(video.id, ShareSaveNumCallback)
        // The layer is dismissed last, after both the share and the count request have started.
        layer.dismiss()
    }
}
