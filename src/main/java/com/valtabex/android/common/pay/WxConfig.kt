package com.valtabex.android.common.pay

import java.io.Serializable

/**
 * 微信支付参数
 */
data class WxConfig(
    var appId: String = "",
    var partnerId: String = "",
    var prepayId: String = "",
    var nonceStr: String = "",
    var timeStamp: String = "",
    var packageStr: String = "",
    var sign: String = ""
) : Serializable
