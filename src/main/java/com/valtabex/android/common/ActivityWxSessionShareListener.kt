/*
 * Click handler for a layer item that starts a WeChat share from an activity through the
 * shareWxMessage extension, then dismisses the layer.
 */
package com.valtabex.android.common

import android.app.Activity
import android.view.View
import com.tencent.mm.opensdk.openapi.IWXAPI
import per.goweii.anylayer.Layer

class ActivityWxSessionShareListener(
    private val activity: Activity,
    private val iwxapi: IWXAPI,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String
) :
    Layer.OnClickListener {
    override fun onClick(layer: Layer, v: View) {
        // Passes 0 as the last argument; ActivityWxTimelineShareListener passes 1 and is otherwise
        // identical.
        activity.shareWxMessage(iwxapi, title, description, imgUrl, webpageUrl, 0)
        layer.dismiss()
    }

}
