/*
 * Second step of registration or phone binding. It shows the phone number and code passed in,
 * starts a 60-second resend countdown, and compares the typed code with a locally held code before
 * moving on. With "isBind" true it forwards the phone, code and openId to SelectRoleActivity;
 * otherwise it sends the phone and code to SetPasswordActivity. Resending asks LoginViewModel for
 * a new code and restarts the countdown, and a LOGIN_SUCCESS event closes the screen.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loading
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.common.utils.RxTimeHelper
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VerificationCodeReqEntity
import com.valtabex.android.shengtangfeng.wxapi.WxViewModel
import kotlinx.android.synthetic.main.activity_verification.*
import splitties.toast.toast

class VerificationActivity : BaseActivity() {

    private val viewModel: LoginViewModel by viewModels()
    private val wxViewModel: WxViewModel by viewModels()
    /**
     * Code the user's entry must equal. It is seeded from the "code" extra in onCreate and may be
     * replaced after each resend.
     */
    private var verificationCode:String=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)
        setStatusBarDarkMode()
        back_layout.setOnClickListener {
            onBackPressed()
        }
        next.setOnClickListener {
            closeSoftKeyInput(this)
            if (checkVerificationCode()) {
                // Binding keeps the openId from the incoming intent and skips the password step;
                // registration goes on to set a password.
                if(intent.getBooleanExtra("isBind", false)){
                    Internals.internalStartActivity(this,SelectRoleActivity::class.java, arrayOf("isBind" to true,"phone" to phoneText.text.toString(),"code" to verificationCode,"openId" to intent.getStringExtra("openId")))

                }else{
                    Internals.internalStartActivity(this, SetPasswordActivity::class.java, arrayOf("phone" to phoneText.text.toString(),"code" to verificationCode))
                }
            }
        }
        phoneText.text=intent.getStringExtra("phone")
        // Set before any click can be handled, so the first comparison is always against the
        // intent's code.
        verificationCode=intent.getStringExtra("code")
        resend.setOnClickListener {
            loading(this,true, "正在发送验证码...")
            getVerificationCode()
        }
        count()
    }

    /**
     * A nonzero tick disables resend and shows the seconds left; 0 re-enables it and restores the
     * label. The subscription is registered through addDisposable.
     */
    private fun count() {
        RxTimeHelper.countdown(60)
                .subscribe { it ->
                    if (it == 0) {
                        resend.isClickable = true
                        resend.text = "获取验证码"
                    } else {
                        resend.isClickable = false
                        resend.text = "${it}秒后获取"
                    }
                }.let(::addDisposable)
    }
    private fun getVerificationCode() {
        // The request type is 4 when binding and 1 otherwise. This callback also clears the
        // loading indicator started by the resend click.
        viewModel.getVerificationCode(VerificationCodeReqEntity(phoneText.text.toString(),if(intent.getBooleanExtra("isBind", false)) 4 else 1).toRequestBody()) {
            loading(this,false)
            // A null reply keeps the previous code, so the user can still enter the earlier one.
            verificationCode = it ?: verificationCode
            toast("发送成功")
            count()
        }
    }

    /**
     * Both checks run without an early return, and the result is false if either fails. The
     * comparison is exact, so " 1234" does not match "1234".
     */
    private fun checkVerificationCode(): Boolean {
        var check = true
        if (verificationCodeEdit.text.toString().isBlank()) {
            check = false
            toast("请输入验证码")
        }
        if(!verificationCodeEdit.text.toString().equals(verificationCode))
        {
            check = false
            toast("验证码不正确")
        }
        return check
    }

    override fun onEventMessage(message: EventMessage) {
        if (message.state == EventMessage.EventState.LOGIN_SUCCESS) {
            finish()
        }
    }
}
