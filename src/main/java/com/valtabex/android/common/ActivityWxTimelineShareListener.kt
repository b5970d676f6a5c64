/*
 * Click handler for a layer item that starts a WeChat share from an activity through
 * shareWxMessage, then dismisses the layer.
 */
package com.valtabex.android.common

import android.app.Activity
import android.view.View
import com.tencent.mm.opensdk.openapi.IWXAPI
import per.goweii.anylayer.Layer

class ActivityWxTimelineShareListener(
    private val activity: Activity,
    private val iwxapi: IWXAPI,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String
) : Layer.OnClickListener {
    override fun onClick(layer: Layer, v: View) {
        // Passes 1 as the last argument, the only difference from ActivityWxSessionShareListener,
        // which passes 0.
        activity.shareWxMessage(iwxapi, title, description, imgUrl, webpageUrl, 1)
        layer.dismiss()
    }

}
