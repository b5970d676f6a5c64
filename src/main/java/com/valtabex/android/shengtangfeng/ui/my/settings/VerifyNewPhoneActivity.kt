/*
 * Screen for binding a new phone number. The code button first asks LoginViewModel whether the
 * number is available, then requests an SMS code, keeps the returned code in verificationCode and
 * starts a 60-step button countdown. Submitting checks the number's format and compares the typed
 * code with that stored code before calling SettingViewModel.bindMobile. On result code 1000 it
 * closes, writes the number into the App-wide login state and posts a REPLACE_PHONE event for
 * other listeners.
 */
package com.valtabex.android.shengtangfeng.ui.my.settings

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import com.valtabex.android.common.isMobileNO
import com.valtabex.android.common.loading
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.utils.RxTimeHelper
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VerificationCodeReqEntity
import com.valtabex.android.shengtangfeng.ui.login.LoginViewModel
import kotlinx.android.synthetic.main.activity_verify_new_phone.*
import splitties.toast.createToast

class VerifyNewPhoneActivity : BaseActionBarActivity() {

    private val viewModel: SettingViewModel by viewModels()
    private val loginViewModel: LoginViewModel by viewModels()
    /**
     * Holds the code returned by the last request; submit compares the typed code against it
     * locally, so it stays empty until a request returns a value.
     */
    var verificationCode = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_new_phone)
        setActionBarTitle("输入新手机号")
        codeBtn.setOnClickListener { getVerificationCode() }
        okBtn.setOnClickListener { submit() }
    }

    private fun submit() {
        if (checkPhone() && checkVerificationCode()) {
            viewModel.bindMobile(phoneEdit.text.toString(), codeEdit.text.toString()) {
                createToast(it.message, Toast.LENGTH_SHORT).show()
                if (it.code == 1000) {
                    finish()
                    App.loginEntity?.user?.mobile = phoneEdit.text.toString()
                    App.mobile = phoneEdit.text.toString()
                    postEvent(EventMessage.EventState.REPLACE_PHONE, "")
                }
            }
        }
    }

    private fun getVerificationCode() {
        // A true result means the number may be used; false means it is taken, so a toast is shown
        // and any loading indicator is cleared.
        loginViewModel.verificationMobile(phoneEdit.text.toString()) {
            if (it) {
                if (checkPhone()) {
                    loading(true, "正在发送验证码...")
                    loginViewModel.getVerificationCode(
                        VerificationCodeReqEntity(
                            phoneEdit.text.toString(),
                            5
                        ).toRequestBody()
                    ) {
                        // A null reply is stored as empty text, and the countdown starts either
                        // way.
                        verificationCode = it ?: ""
                        count()
                    }
                }
            } else {
                createToast("该手机号已注册", Toast.LENGTH_SHORT).show()
                loading(false)
            }
        }
    }

    private fun checkPhone(): Boolean {
        var success = true
        if (phoneEdit.text.toString().isBlank()) {
            success = false
        }

        // Runs only when the text isn't blank, so each failure path shows a single toast.
        if (success && !phoneEdit.text.toString().isMobileNO()) {
            success = false
        }

        if (!success) {
            createToast("请输入正确的手机号", Toast.LENGTH_SHORT).show()
        }
        return success
    }


    private fun checkVerificationCode(): Boolean {
        var success = true
        if (codeEdit.text.toString().isBlank()) {
            success = false
            createToast("请输入验证码", Toast.LENGTH_SHORT).show()
        }

        // Also runs after the blank check fails, so a blank entry can show two toasts.
        if (codeEdit.text.toString() != verificationCode) {
            createToast("验证码不正确", Toast.LENGTH_SHORT).show()
            success = false
        }

        return success
    }

    internal fun count() {
        addDisposable(RxTimeHelper.countdown(60).subscribe { integer ->
            if (integer == null || integer != 0) {
                codeBtn.isClickable = false
                codeBtn.text = integer.toString() + "秒后获取"
            } else {
                codeBtn.isClickable = true
                codeBtn.text = "获取验证码"
            }
        })
    }
}
