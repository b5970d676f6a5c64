package com.valtabex.android.common

/**
 * 全局常量与登录状态
 */
object Constant {
    // SharedPreferences keys
    const val TOKEN_KEY = "token_key"
    const val AUDIT_TOKEN_KEY = "audit_token_key"
    const val SOUND_KEY = "sound_key"
    const val USER_PHONE_KEY = "user_phone_key"
    const val USER_PASSWORD_KEY = "user_password_key"

    const val IMAGE_REQUEST_CODE = 101
    const val JG_SEQUENCE = 1

    // 服务器地址：系统属性 app.baseUrl，默认本机
    @JvmStatic
    var BASE_URL: String = System.getProperty("app.baseUrl") ?: "http://127.0.0.1:8080/"

    // 第三方 app id：系统属性 app.wechatAppId / app.qqAppId
    @JvmStatic
    var WECHAT_APP_ID: String = System.getProperty("app.wechatAppId") ?: "wx0000000000000000"
    @JvmStatic
    var QQ_APP_ID: String = System.getProperty("app.qqAppId") ?: "1000000000"

    // 1 用户端 2 审核端
    @JvmStatic
    var APP_CLIENT_TYPE = 1

    @JvmStatic
    var IS_LOGIN = false
    @JvmStatic
    var TOKEN = ""
    @JvmStatic
    var AUDIT_TOKEN = ""
    @JvmStatic
    var LOGIN_TIME = ""
    @JvmStatic
    var IS_SOUND = true

    @JvmStatic
    var MODEL = ""
    @JvmStatic
    var IMEI = ""
    @JvmStatic
    var CITY_NAME = ""

    @JvmStatic
    val imageList: ArrayList<String> = arrayListOf()
}
