/*
 * Fills a consent layer for the main activity: it sets the title and button labels, turns the two
 * document names in the body into red clickable links that open WebActivity with the stored
 * agreement text, and wires both buttons. Declining dismisses the layer and calls
 * ActivityCollector.finishAll; accepting caches the agreement flag, initialises the activity,
 * requests a location and then dismisses the layer.
 */
package com.valtabex.android.shengtangfeng.ui

import android.view.View
import android.widget.TextView
import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.WebActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.localCache
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.tuyenmonkey.textdecorator.TextDecorator
import com.tuyenmonkey.textdecorator.callback.OnTextClickListener
import per.goweii.anylayer.Layer

class PrivacyDialogBinder(
    private var activity:MainActivity
) : Layer.DataBinder {
    override fun bindData(layer: Layer) {
        val tvTitle = layer.getView<TextView>(R.id.hint)
        val tvContent = layer.getView<TextView>(R.id.hint2)
        val tvCancel = layer.getView<TextView>(R.id.cancel)
        val tvConfirm = layer.getView<TextView>(R.id.ok)
        tvCancel.text = "不同意"
        tvConfirm.text = "同意"
        tvTitle.text = "提示"
        // The link strings must match the body text and the comparisons in onClick exactly,
        // because each click is routed by the clicked text.
        TextDecorator.decorate(
            tvContent,
            "请您务必审慎阅读用户协议和隐私政策,点击同意盛唐风头条《用户服务协议》和《隐私政策》开始接受我们的服务"
        )
            .setTextColor(R.color.red, "《用户服务协议》")
            .setTextColor(R.color.red, "《隐私政策》")
            .makeTextClickable(object : OnTextClickListener {
                override fun onClick(view: View?, text: String) {
                    if (text == "《用户服务协议》") {
                        // The content extra is whatever App.USER_AGREEMENT holds at click time, as
                        // set by UserAgreementSetter.
                        Internals.internalStartActivity(
                            activity, WebActivity::class.java,
                            arrayOf("title" to "用户服务协议", "content" to App.USER_AGREEMENT)
                        )
                    } else if (text == "《隐私政策》") {
                        Internals.internalStartActivity(
                            activity, WebActivity::class.java,
                            arrayOf("title" to "隐私政策", "content" to App.PRIVACY_AGREEMENT)
                        )
                    }
                }
            }, false, "《用户服务协议》", "《隐私政策》")
            .build()

        tvCancel.setOnClickListener {
            layer.dismiss()
            ActivityCollector.finishAll()
        }
        tvConfirm.setOnClickListener {
            // The agreement key is cached before init runs, and the location callback does the
            // same as LocationHandler, storing App.location and posting LOCATION_SUCCESS.
            localCache(activity, "agreement_key", true)
            activity.init()
            activity.location {
                App.location = it
                activity.postEvent(EventMessage.EventState.LOCATION_SUCCESS, it!!)
            }
            layer.dismiss()
        }
    }
}
