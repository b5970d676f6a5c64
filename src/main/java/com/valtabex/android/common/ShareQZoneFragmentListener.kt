/*
 * QQ share click handler for a fragment that fills the same Bundle keys as ShareQQFragmentListener
 * and also sets cflag. It starts shareToQQ from the fragment's host activity, then runs clickShare
 * and dismisses the layer.
 */
package com.valtabex.android.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import per.goweii.anylayer.Layer

class ShareQZoneFragmentListener(
    private val fragment: Fragment,
    private val title: String,
    private val description: String,
    private val imgUrl: String,
    private val webpageUrl: String,
    private val appName: String,
    private val qqListener: () -> IUiListener,
    private val clickShare: () -> Unit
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
        // cflag set to 1 is the only entry ShareQQFragmentListener does not add; the request still
        // goes through shareToQQ with the same listener factory.
        bundle.putInt("cflag", 1)
        Tencent.createInstance(Constant.QQ_APP_ID, fragment.activity)
            .shareToQQ(fragment.activity, bundle, qqListener.invoke())
        // Like the QQ variant, clickShare fires as soon as the share is started, before any
        // IUiListener callback arrives.
        clickShare()
        layer.dismiss()
    }
}
