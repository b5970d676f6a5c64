/*
 * Resets a password by SMS code. Requesting a code first checks that the number is registered,
 * then asks for a type-2 code. The returned code is stored in verificationCode and a 60-second
 * countdown starts on the button. Submitting checks the phone, compares the typed code with that
 * stored value, and checks password length before sending authCode, mobile and password to
 * updatePassword. When App.mobile is set, that number is shown formatted and locked, and is sent
 * in place of the field text.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.formatMobile
import com.valtabex.android.common.isMobileNO
import com.valtabex.android.common.loading
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.common.utils.RxTimeHelper
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VerificationCodeReqEntity
import kotlinx.android.synthetic.main.activity_reset_password.*
import splitties.toast.toast

class ResetPasswordActivity : BaseActionBarActivity() {
    private val loginViewModel by viewModels<LoginViewModel>()

    /**
     * Holds the code returned by the server; it stays empty until a request succeeds, and a null
     * reply also leaves it empty.
     */
    var verificationCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // The non-null assertion throws if the activity is started without a "title" extra.
        val title = intent.getStringExtra("title")!!
        setActionBarTitle(title)
        codeBtn.setOnClickListener {
            getVerificationCode()
        }
        okBtn.setOnClickListener {
            forgetPassword()
        }
        // The field shows only the formatted number, so each request reads App.mobile directly
        // rather than the field text.
        if (!App.mobile.isBlank()) {
            phoneEdit.setText(formatMobile(App.mobile))
            phoneEdit.isFocusable = false
            phoneEdit.isFocusableInTouchMode = false
        }
    }

    private fun forgetPassword() {
        if (checkPhone() && checkVerificationCode() && checkPassword()) {
            loginViewModel.updatePassword(
                mapOf(
                    "authCode" to verificationCode,
                    "mobile" to (if (App.mobile.isBlank()) phoneEdit.text.toString() else App.mobile),
                    "password" to passwordEdit.text.toString()
                ).toRequestBody()
            ) {
                toast(it.message)
                // The server message is toasted in every case, but the screen closes only on code
                // 1000.
                if (it.code == 1000) finish()
            }
        }
    }

    private fun getVerificationCode() {
        // The registration lookup runs before checkPhone, so format validation happens only inside
        // this callback.
        loginViewModel.verificationMobile(
            if (App.mobile.isBlank()) phoneEdit.text.toString() else App.mobile,
        ) {
            // False means the number is already registered, which is what a reset requires; this
            // is the reverse of the register screen.
            if (!it) {
                if (checkPhone()) {
                    loading(this, true, "正在发送验证码...")
                    loginViewModel.getVerificationCode(
                        VerificationCodeReqEntity(
                            if (App.mobile.isBlank()) phoneEdit.text.toString() else App.mobile,
                            2
                        ).toRequestBody()
                    ) {
                        verificationCode = it ?: ""
                        // The countdown starts only after the code request answers, and it locks
                        // the button against repeat requests.
                        count()
                    }
                }
            } else {
                toast("该手机号未注册")
                loading(this, false)
            }
        }

    }

    /**
     * 验证手机号格式
     */
    private fun checkPhone(): Boolean {
        // When Constant.IS_LOGIN is true, the format check is skipped entirely and the method
        // returns true.
        if (!Constant.IS_LOGIN && (phoneEdit.text.toString().isBlank() || !phoneEdit.text.toString()
                .isMobileNO())
        ) {
            toast("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * 检查验证码
     */
    private fun checkVerificationCode(): Boolean {
        var checkOk = true
        if (codeEdit.text.toString().isBlank()) {
            toast("请输入验证码");checkOk = false
        }
        // Both checks run independently. For example, blank input with a stored "1234" shows two
        // toasts and returns false.
        if (codeEdit.text.toString() != verificationCode) {
            toast("验证码不正确");checkOk = false
        }
        return checkOk
    }

    /**
     * 检查密码格式
     */
    private fun checkPassword(): Boolean {
        when {
            passwordEdit.text.toString().isBlank() -> {
                toast("请输入密码")
                return false
            }
            // This compares the raw text length: five characters are rejected and six pass.
            passwordEdit.text.length < 6 -> {
                toast("密码不能少于6位")
                return false
            }
            else -> return true
        }
    }

    /**
     * 计时器
     */
    fun count() {
        // The subscription is registered through addDisposable. Any nonzero or null tick disables
        // the button; for example, 45 shows "45秒后获取". Only 0 re-enables the button and restores
        // its label.
        addDisposable(RxTimeHelper.countdown(60).subscribe {
            if (it == null || it != 0) {
                codeBtn.isClickable = false
                codeBtn.text = "${it}秒后获取"
            } else {
                codeBtn.isClickable = true
                codeBtn.text = "获取验证码"
            }
        })
    }
}
