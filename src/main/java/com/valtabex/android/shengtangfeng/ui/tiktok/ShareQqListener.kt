/*
 * Handles a click on a share layer's QQ entry. It packs the title, link, summary, image URL and
 * app name into a Bundle and opens a QQ share through the Tencent SDK. It then records a share for
 * the video and closes the layer. QqShareListener toasts the share outcome, and
 * ShareSaveNumCallback ignores the share-count result.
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

class ShareQqListener constructor(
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
        }
        val tencent = Tencent.createInstance(Constant.QQ_APP_ID, fragment.activity)
        tencent.shareToQQ(fragment.activity, params, QqShareListener(tiktokFragment))
        // saveShareNum runs as soon as the share is handed to QQ, before QqShareListener learns
        // whether it completed.
        tiktokFragment.viewModel.saveShareNum(video.id, ShareSaveNumCallback)
        layer.dismiss()
    }
}
