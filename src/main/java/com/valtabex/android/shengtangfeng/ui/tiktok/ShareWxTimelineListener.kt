/*
 * Handles a click by posting the title, description, image URL and link to the WeChat timeline
 * through shareWxMessage, then records a share for the video and dismisses the layer.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.view.View
import androidx.fragment.app.Fragment
import com.valtabex.android.common.shareWxMessage
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import per.goweii.anylayer.Layer

class ShareWxTimelineListener constructor(
    private val fragment: Fragment,
    private val iwxapi: IWXAPI,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String,
    private val tiktokFragment: TiktokFragment,
    private val video: VideoEntity
) : Layer.OnClickListener {
    override fun onClick(layer: Layer, view: View) {
        fragment.shareWxMessage(
            iwxapi,
            title,
            description,
            imgUrl,
            webpageUrl,
            SendMessageToWX.Req.WXSceneTimeline
        )
        // The count is saved without waiting for WeChat to confirm the post, and
        // ShareSaveNumCallback drops its result.
        tiktokFragment.viewModel.saveShareNum(video.id, ShareSaveNumCallback)
        layer.dismiss()
    }
}
