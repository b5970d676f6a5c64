/*
 * Fragment-side WeChat share click handler. It calls shareWxMessage with 0 as the last argument,
 * then the caller's clickShare callback, then dismisses the layer.
 */
package com.valtabex.android.common

import android.view.View
import androidx.fragment.app.Fragment
import com.tencent.mm.opensdk.openapi.IWXAPI
import per.goweii.anylayer.Layer

class WxSessionShareListener(
    private val fragment: Fragment,
    private val iwxapi: IWXAPI,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String,
    private val clickShare: () -> Unit
) :
    Layer.OnClickListener {
    override fun onClick(layer: Layer, v: View) {
        fragment.shareWxMessage(iwxapi, title, description, imgUrl, webpageUrl, 0)
        // Runs after shareWxMessage returns, so the caller is notified once the share has been
        // started, whatever its outcome.
        clickShare()
        layer.dismiss()
    }

}
