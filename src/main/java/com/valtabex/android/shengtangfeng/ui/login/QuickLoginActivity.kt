/*
 * Signs a user in with a phone number and an SMS verification code. The code button validates the
 * phone, asks LoginViewModel for a code, keeps the returned value in verificationCode and starts a
 * 60-step countdown that disables the button. The login button then checks the phone and compares
 * the typed code with that stored value before sending the quick-login request. On success the
 * shared login state in Constant and App is updated and LOGIN_SUCCESS is posted; this screen
 * closes only when a LOGIN_SUCCESS event reaches onEventMessage.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.isMobileNO
import com.valtabex.android.common.loading
import com.valtabex.android.common.localCache
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.common.utils.RxTimeHelper
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VerificationCodeReqEntity
import kotlinx.android.synthetic.main.activity_quick_login.*
import splitties.toast.toast

class QuickLoginActivity : BaseActivity() {
    private val viewModel by viewModels<LoginViewModel>()
    /**
     * Holds the code returned by the last getVerificationCode call; it stays empty until one
     * succeeds, so any non-blank input fails the match before then.
     */
    private var verificationCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_login)
        wxInit()
        setStatusBarDarkMode()
        back_layout.setOnClickListener { onBackPressed() }
        register.setOnClickListener({
            Internals.internalStartActivity(this, RegisterPhoneActivity::class.java, arrayOf())
        })
        wxLogin.setOnClickListener {
            wxLogin()
        }
        codeBtn.setOnClickListener {
            getVerificationCode()
        }
        login.setOnClickListener {
            login()
        }
    }

    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.LOGIN_SUCCESS -> {
                finish()
            }
            else -> {}
        }
    }

    private fun checkPhone(): Boolean {
        if (phoneEdit.text.toString().isNullOrBlank() || !isMobileNO(phoneEdit.text.toString())) {
            toast("请输入正确的手机号")
            return false
        }
        return true
    }

    private fun checkVerificationCode(): Boolean {
        // Both checks run without returning early, so result is false if either fails; an empty
        // field with no code yet requested fails only the first check, since both strings are
        // empty.
        var result = true
        if (codeEdit.text.toString().isBlank()) {
            toast("请输入验证码")
            result = false
        }
        if (codeEdit.text.toString() != verificationCode) {
            toast("验证码不正确")
            result = false
        }
        return result
    }

    private fun count() {
        val disposable = RxTimeHelper.countdown(60)
            .subscribe { integer ->
                if (integer == 0) {
                    codeBtn.isClickable = true
                    codeBtn.text = "获取验证码"
                } else {
                    codeBtn.isClickable = false
                    codeBtn.text = "${integer}秒后获取"
                }
            }
        // The subscription is handed to addDisposable instead of being dropped.
        addDisposable(disposable)
    }

    private fun login() {
        if (checkPhone() && checkVerificationCode()) {
            loading(true)
            Constant.LOGIN_TIME = "" + System.currentTimeMillis()
            // The authCode sent is the stored server value, which checkVerificationCode has just
            // found equal to the typed code.
            viewModel.quickLogin(
                toRequestBody(
                    mapOf(
                        "authCode" to verificationCode,
                        "mobile" to phoneEdit.text.toString(),
                        "time" to Constant.LOGIN_TIME
                    )
                )
            ) {
                Constant.IS_LOGIN = true
                // A blank token leaves the previously held Constant.TOKEN unchanged, and nothing
                // is cached for it below.
                if (it.token.isNotBlank()) {
                    Constant.TOKEN = it.token
                }
                App.loginEntity = it
                // Unlike the password login, no screen is opened here; closing is left to
                // onEventMessage.
                postEvent(EventMessage.EventState.LOGIN_SUCCESS, "")
                if (it.token.isNotBlank()) {
                    localCache(
                        Constant.TOKEN_KEY,
                        it.token
                    )
                }
            }
        }
    }

    private fun getVerificationCode(){
        if (checkPhone()){
            loading(true, "正在发送验证码...")
            viewModel.getVerificationCode(toRequestBody(
                VerificationCodeReqEntity(
                    phoneEdit.text.toString(),2
                )
            )){
                // A null response stores an empty code; the countdown starts either way.
                verificationCode=it ?: ""
                count()
            }
        }
    }
}
