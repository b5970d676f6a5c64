/*
 * Registration's first step: it checks that the typed phone number is well formed, then asks
 * LoginViewModel whether the number can be used. If it can, it requests a code with type 1 and
 * opens VerificationActivity, passing the phone, the returned code and isBind set to false. The
 * screen closes itself on a LOGIN_SUCCESS event, so it disappears once the later steps complete.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.isMobileNO
import com.valtabex.android.common.loading
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VerificationCodeReqEntity
import kotlinx.android.synthetic.main.activity_register_phone.*
import splitties.toast.toast

class RegisterPhoneActivity : BaseActivity() {

    private val viewModel by viewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_phone)
        setStatusBarDarkMode()
        back_layout.setOnClickListener {
            onBackPressed()
        }
        next.setOnClickListener {
            if (checkPhone()) {
                // The loading dialog stays up across both network calls; each callback branch
                // below is responsible for hiding it.
                loading(this, true, "正在获取验证码...")
                getVerificationCode()
            }
        }
    }

    override fun onEventMessage(message: EventMessage) {
        if (message.state == EventMessage.EventState.LOGIN_SUCCESS) {
            finish()
        }
    }

    /**
     * Returns true only for non-blank text that also passes isMobileNO; otherwise it shows a toast
     * and the else block evaluates to false.
     */
    private fun checkPhone() =
        if (!phoneEdit.text.toString().isBlank() && phoneEdit.text.toString()
                .isMobileNO()
        ) true else {
            toast("请输入正确的手机号");false
        }

    private fun getVerificationCode() {
        viewModel.verificationMobile(phoneEdit.text.toString()) {
            // A true result means the number is free to register; false takes the
            // already-registered branch.
            if (it) {
                // Type 1 is sent here, whereas the reset-password screen sends 2 for the same
                // request.
                viewModel.getVerificationCode(
                    VerificationCodeReqEntity(phoneEdit.text.toString(), 1).toRequestBody()
                ) {
                    loading(this, false)
                    // The code returned by the server is forwarded unchanged as the "code" extra,
                    // alongside the phone text and isBind false.
                    Internals.internalStartActivity(
                        this, VerificationActivity::class.java, arrayOf(
                            "phone" to phoneEdit.text.toString(),
                            "code" to it, "isBind" to false
                        )
                    )
                }
            } else {
                toast("该手机号已注册")
                loading(this, false)
            }
        }
    }
}
