/*
 * Handles a click by sending the title, description, image URL and link as a WeChat message to a
 * chat session through shareWxMessage. It then records a share for the video through the view
 * model and closes the layer.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.view.View
import androidx.fragment.app.Fragment
import com.valtabex.android.common.shareWxMessage
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import per.goweii.anylayer.Layer

class ShareWxSessionListener constructor(
    private val fragment: Fragment,
    private val iwxapi: IWXAPI,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String,
    private val tiktokFragment: TiktokFragment,
    private val video: VideoEntity
) :
    Layer.OnClickListener {
    override fun onClick(layer: Layer, view: View) {
        // The WXSceneSession argument picks a chat as the target. ShareWxTimelineListener differs
        // only in using the timeline scene.
        fragment.shareWxMessage(
            iwxapi,
            title,
            description,
            imgUrl,
            webpageUrl,
            SendMessageToWX.Req.WXSceneSession
        )
        tiktokFragment.viewModel.saveShareNum(video.id, ShareSaveNumCallback)
        layer.dismiss()
    }
}
