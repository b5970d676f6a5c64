/*
 * Runs the WeChat login and phone-binding requests in viewModelScope and hands the server's
 * LoginEntity to a callback supplied by the caller. Each method builds a request body from a map
 * with toRequestBody, calls the login API service and reads its data. Cancellation is rethrown,
 * while other failures are printed. Only weChatLogin reports failure, by posting WECHAT_LOGIN_ERR;
 * when weChatBindPhone fails, its callback just never runs.
 */
package com.valtabex.android.shengtangfeng.wxapi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.Constant
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.postEvent
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.LoginEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class WxViewModel : ViewModel() {

    /**
     * 微信授权登录
     */
    fun weChatLogin(code: String, time: String,func:(LoginEntity) -> Unit) {
        // viewModelScope runs on the main dispatcher, so the callback can touch UI; it is skipped
        // if the scope is cancelled before the response arrives.
        viewModelScope.launch {
            try {
            val loginEntity = ApiServiceClient.loginApiService.weChatLogin(
                toRequestBody(
                    mapOf(
                        "code" to code,
                        "time" to time
                    )
                )
            ).data
            func(loginEntity)
            } catch (e: Exception) {
                // Rethrowing keeps a cancelled scope from being logged as an error or posting a
                // failure event.
                if (e is CancellationException) throw e
                e.printStackTrace()
                // WXEntryActivity finishes on this event, so a failed login still closes it.
                postEvent(EventMessage.EventState.WECHAT_LOGIN_ERR, "")
            }
        }
    }

    /**
     * 微信绑定手机号
     */
    fun weChatBindPhone(
        authCode: String,
        mobile: String,
        openId: String,
        userType: Int,
        func: (LoginEntity) -> Unit
    ) {
        // Unlike weChatLogin, which takes the timestamp from its caller, this method sets
        // Constant.LOGIN_TIME itself before launching and sends that value in the body.
        Constant.LOGIN_TIME = System.currentTimeMillis().toString()
        viewModelScope.launch {
            try {
            val loginEntity = ApiServiceClient.loginApiService.bindingMobile(
                toRequestBody(
                    mapOf(
                        "authCode" to authCode,
                        "mobile" to mobile,
                        "openId" to openId,
                        "userType" to userType,
                        "time" to Constant.LOGIN_TIME
                    )
                )
            ).data
            func(loginEntity)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                e.printStackTrace()
            }
        }
    }
}
