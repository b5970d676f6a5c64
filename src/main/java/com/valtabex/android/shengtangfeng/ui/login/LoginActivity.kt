/*
 * Signs a user in with a phone number and password, and links to the quick-login, registration,
 * password-reset and WeChat login paths. The login button closes the soft keyboard, validates both
 * fields, then sends the credentials through LoginViewModel. Its success callback updates the
 * shared login state in Constant and App, caches the phone and token, opens MainActivity and
 * closes this screen. A LOGIN_SUCCESS event runs the pending App.loginFunc once before this screen
 * closes.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.isMobileNO
import com.valtabex.android.common.loading
import com.valtabex.android.common.localCache
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import splitties.toast.toast

/**
 * 功能描述：登录页面
 */
class LoginActivity : BaseActivity() {
    private val viewModel by viewModels<LoginViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        //微信初始化
        wxInit()
        setStatusBarDarkMode()
        back_layout.setOnClickListener { onBackPressed() }
        quickLogin.setOnClickListener {
            Internals.internalStartActivity(this, QuickLoginActivity::class.java, arrayOf())
        }
        register.setOnClickListener({
            Internals.internalStartActivity(this, RegisterPhoneActivity::class.java, arrayOf())
        })
        wxLogin.setOnClickListener {
            wxLogin()
        }
        login.setOnClickListener {
            closeSoftKeyInput(this@LoginActivity)
            login()
        }
        forgetPassword.setOnClickListener {
            // The reset screen gets its title as an extra, here the forgot-password heading.
            Internals.internalStartActivity(
                this,
                ResetPasswordActivity::class.java,
                arrayOf("title" to "忘记密码")
            )
        }
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.LOGIN_SUCCESS -> {
                // Invoke App.loginFunc and then clear it, so a stored follow-up action runs at
                // most once even if the event arrives again; then close this screen.
                App.loginFunc?.let {
                    it()
                }
                App.loginFunc=null
                finish()
            }
            else -> {}
        }
    }

    private fun login() {
        // The password is checked first, so with both fields empty only the password toast appears
        // and no request is sent.
        if (checkPassword() && checkPhone()) {
            loading(true)
            // The timestamp is stored in Constant before the body is built, so the request's time
            // field and the shared value match.
            Constant.LOGIN_TIME = "" + System.currentTimeMillis()
            viewModel.login(
                toRequestBody(
                    mapOf(
                        "loginName" to phoneEdit.text.toString(),
                        "password" to passwordEdit.text.toString(),
                        "time" to Constant.LOGIN_TIME
                    )
                )
            ) {
                Constant.IS_LOGIN = true
                // A blank token leaves the previously held Constant.TOKEN unchanged.
                if (it.token.isNotBlank()) {
                    Constant.TOKEN = it.token
                }
                App.loginEntity = it
                postEvent(EventMessage.EventState.LOGIN_SUCCESS, "")
                // The phone number is read from the field again here, when the callback runs, and
                // cached under USER_PHONE_KEY.
                localCache(Constant.USER_PHONE_KEY, phoneEdit.text.toString())
                // The token is cached only when it is non-blank, the same condition that guards
                // Constant.TOKEN above.
                if (it.token.isNotBlank()) {
                    localCache(
                        Constant.TOKEN_KEY,
                        it.token
                    )
                }
                Internals.internalStartActivity(this, MainActivity::class.java, arrayOf())
                finish()

            }
        }
    }

    private fun checkPhone(): Boolean {
        // Fails on a blank field or a number isMobileNO rejects, with one toast for both cases.
        if (phoneEdit.text.toString().isNullOrBlank() || !isMobileNO(phoneEdit.text.toString())) {
            toast("请输入正确的手机号")
            return false
        }
        return true
    }

    private fun checkPassword(): Boolean {
        if (passwordEdit.text.toString().isNullOrBlank()) {
            toast("请输入密码")
            return false
        } else {
            return true
        }
    }

}
