/*
 * Handles a click in a share layer by packing the title, summary, image, target link and app name
 * into a Bundle and sharing it to QQ through the Tencent SDK. The listener factory is called on
 * each click, and the layer is dismissed right after the share request is issued.
 */
package com.valtabex.android.common

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import per.goweii.anylayer.Layer

class ShareDialogClickListener(
    private val activity: Activity,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String,
    private val appName: String,
    private val qqListener: () -> IUiListener
) : Layer.OnClickListener {
    override fun onClick(layer: Layer, v: View?) {
        val params = Bundle()
        params.putString("title", title)
        params.putString("targetUrl", webpageUrl)
        params.putString("summary", description)
        params.putString("imageUrl", imgUrl)
        params.putString("appName", appName)
        params.putInt("cflag", 1)
        Tencent.createInstance(Constant.QQ_APP_ID, activity).shareToQQ(activity, params, qqListener())
        layer.dismiss()
    }
}
