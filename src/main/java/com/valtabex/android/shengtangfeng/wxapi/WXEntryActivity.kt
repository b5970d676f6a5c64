/*
 * Turns WeChat SDK callbacks for login and sharing into app state, events and navigation. onCreate
 * and onNewIntent hand each intent to the IWXAPI, which calls onResp. A successful login sends the
 * auth code and a fresh timestamp through WxViewModel. Its callback either stores the token and
 * login entity and posts success events, or opens BindPhoneActivity with the openId when the user
 * has no mobile. Cancelled or denied results show a toast and finish, while other error codes only
 * post WECHAT_LOGIN_ERR, which onEventMessage also finishes on.
 */
package com.valtabex.android.shengtangfeng.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.localCache
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.ui.login.BindPhoneActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import splitties.toast.createToast

/**
 * 获取微信返回信息Activity
 *
 */
class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {
    /**
     * 微信
     */
    private lateinit var iwxapi_: IWXAPI
    /**
     * Bound to this activity, so the login coroutine runs in a scope that is cancelled once the
     * activity is destroyed and its view model cleared.
     */
    private val viewModel: WxViewModel by viewModels()


    /**
     * Compared with resp.type to tell a login result from a share result.
     */
    companion object {
        /**
         * 登录
         */
        private const val RETURN_MSG_TYPE_LOGIN: Int = 1

        /**
         * 分享
         */
        private const val RETURN_MSG_TYPE_SHARE: Int = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The API must exist and be registered before handleIntent, and onNewIntent relies on this
        // lateinit field already being set here.
        iwxapi_ = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APP_ID)
        iwxapi_.registerApp(Constant.WECHAT_APP_ID)
        iwxapi_.handleIntent(intent, this)
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the newest WeChat callback, not
        // the launch intent.
        setIntent(intent)
        iwxapi_.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // 正确返回
                when (resp.type) {
                    RETURN_MSG_TYPE_LOGIN -> {
                        // The cast holds only because a type of 1 is treated as a SendAuth
                        // response carrying the auth code.
                        val code = (resp as SendAuth.Resp).code

                        // The same timestamp is kept in Constant.LOGIN_TIME and sent with the code
                        // in the request body.
                        Constant.LOGIN_TIME = System.currentTimeMillis().toString()
                        viewModel.weChatLogin(code, Constant.LOGIN_TIME) {
                            // A non-null mobile means the account is already bound, so the session
                            // is stored; otherwise the user must bind a phone first, identified by
                            // openId.
                            if (it.user?.mobile != null) {
                                Constant.IS_LOGIN = true
                                //保存token值
                                Constant.TOKEN = it.token
                                App.loginEntity = it
                                postEvent(EventMessage.EventState.LOGIN_SUCCESS, "")
                                postEvent(EventMessage.EventState.WECHAT_LOGIN_OK, "")
                                // The token is persisted under TOKEN_KEY as well as held in
                                // Constant.TOKEN.
                                localCache(this, Constant.TOKEN_KEY, it.token)
                                finish()
                            } else {
                                // The activity is finished before BindPhoneActivity starts, but it
                                // is still passed as the context, with the openId pair as the
                                // argument.
                                finish()
                                Internals.internalStartActivity(
                                    this,
                                    BindPhoneActivity::class.java,
                                    arrayOf("openId" to it.openId)
                                )
                            }

                        }
                    }
                    RETURN_MSG_TYPE_SHARE -> {
                        createToast(this, "分享成功", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
            // Cancel and denial are handled alike; any type other than share counts as a login
            // failure and posts its type as the payload.
            BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                // 失败返回

                if (resp.type == RETURN_MSG_TYPE_SHARE) {
                    createToast(this, "分享失败", Toast.LENGTH_SHORT).show()
                } else {
                    createToast(this, "登录失败", Toast.LENGTH_SHORT).show()
                    postEvent(EventMessage.EventState.WECHAT_LOGIN_ERR, resp.type)
                }
                finish()
            }
            else -> {
                // This branch neither shows a toast nor finishes, so the activity closes only if
                // onEventMessage receives this event.
                postEvent(EventMessage.EventState.WECHAT_LOGIN_ERR, "")
            }
        }
    }


    /**
     * Finishes on either WeChat login outcome event and ignores all other states.
     */
    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.WECHAT_LOGIN_OK -> {
                finish()
            }
            EventMessage.EventState.WECHAT_LOGIN_ERR -> {
                finish()
            }
            else -> {}
        }
    }


}
