/*
 * Click handler for a layer item that sends a link share to QQ from an activity through the
 * Tencent SDK. On click it puts the target URL, title, image URL, summary and app name into a
 * Bundle under the SDK's keys, starts the share, and then dismisses the layer.
 */
package com.valtabex.android.common

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import per.goweii.anylayer.Layer

class ShareQQActivityListener(
    private val activity: Activity,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String,
    private val appName: String,
    private val qqListener: () -> IUiListener
) : Layer.OnClickListener {
    override fun onClick(layer: Layer, v: View) {
        val bundle = Bundle()
        //这条分享消息被好友点击后的跳转URL。
        bundle.putString("targetUrl", webpageUrl)
        //分享的标题。
        bundle.putString("title", title)
        //分享的图片URL
        bundle.putString("imageUrl", imgUrl)
        //内容
        bundle.putString("summary", description)
        bundle.putString("appName", appName)
        // A new Tencent instance is created on every click. qqListener is called again each time,
        // so each share gets whatever listener the caller builds at that moment.
        Tencent.createInstance(Constant.QQ_APP_ID, activity)
            .shareToQQ(activity, bundle, qqListener.invoke())
        layer.dismiss()
    }
}
