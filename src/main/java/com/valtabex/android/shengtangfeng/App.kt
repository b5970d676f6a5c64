/*
 * Keeps session-wide state in one singleton whose fields any caller reads and writes directly,
 * with no locking, alongside fixed keys and values. loginEntity, location and the keyword lists
 * start null or empty, and USER_ID starts at 0, until something assigns them. agreementUrl and
 * privacyUrl are rebuilt from Constant.BASE_URL on every read.
 */
package com.valtabex.android.shengtangfeng

import com.amap.api.location.AMapLocation
import com.valtabex.android.common.Constant
import com.valtabex.android.shengtangfeng.api.LoginEntity

object App {
    var loginEntity: LoginEntity? = null
    var loginFunc: (() -> Unit)? = null
    var articleKeywords = mutableListOf<String>()
    var questionKeywords = mutableListOf<String>()
    var videoKeywords = mutableListOf<String>()
    var USER_ID = 0
    var IS_JOIN_CLASS = false
    var versionName: String = ""
    const val ARTICLE_SEARCH_LIST = "article_search_list"
    const val VIDEO_SEARCH_LIST = "video_search_list"
    const val LEARN_SEARCH_LIST = "learn_search_list"
    const val GRADE = "grade"
    const val USER_TYPE = 1
    var PRIVACY_AGREEMENT: String = ""
    // 协议页面（服务器提供），用于 CommonWebActivity 的 url
    val agreementUrl: String get() = Constant.BASE_URL + "agreement/1"
    val privacyUrl: String get() = Constant.BASE_URL + "agreement/2"
    var USER_AGREEMENT: String = ""
    var USER_GUIDE: String = ""
    var mobile: String = ""
    var location:AMapLocation? = null
    const val VIDEO_VERSION_KEY = "video_version"
    const val VIDEO_VERSION = 2
}
