/*
 * Takes a phone number for an account identified by the openId extra and requests a verification
 * code for it. After the code arrives, it opens VerificationActivity with the phone, the code,
 * isBind set to true and the openId. Validation runs first, and a loading indicator covers the
 * request. This screen finishes itself when LOGIN_SUCCESS is posted, so it does not stay behind
 * once the bind flow ends.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.isMobileNO
import com.valtabex.android.common.loading
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.VerificationCodeReqEntity
import splitties.toast.toast

class BindPhoneActivity : BaseActivity() {
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        setStatusBarDarkMode()
        // 返回
        findViewById<FrameLayout>(R.id.back_layout).setOnClickListener {
            onBackPressed()
        }

        // 下一步
        findViewById<ShapeButton>(R.id.next).setOnClickListener {
            // Loading starts only when the number passes checkPhone, and the request callback
            // hides it again.
            if (checkPhone()) {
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
     * 检验手机号是否合法
     * @return Boolean
     */
    private fun checkPhone(): Boolean {
        // Blank input fails straight away, and anything else must satisfy isMobileNO, so "abc" is
        // rejected with the same toast.
        return if (findViewById<EditText>(R.id.phoneEdit).text.toString().isBlank() ||
            !findViewById<EditText>(R.id.phoneEdit).text.toString().isMobileNO()
        ) {
            toast("请输入正确的手机号")
            false
        } else {
            true
        }
    }

    /**
     * 获取验证码
     */
    private fun getVerificationCode() {
        // The request body carries the phone text and the fixed second argument 4, converted with
        // toRequestBody.
        viewModel.getVerificationCode(
            VerificationCodeReqEntity(
                findViewById<EditText>(R.id.phoneEdit).text.toString(),
                4
            ).toRequestBody()
        ) { code ->
            loading(this, false)
            // The phone field is read again when the callback runs, so its current text is passed
            // on. The openId is forwarded from this activity's intent and is null when that extra
            // is missing.
            Internals.internalStartActivity(
                this, VerificationActivity::class.java, arrayOf(
                    "phone" to findViewById<EditText>(R.id.phoneEdit).text.toString(),
                    "code" to code,
                    "isBind" to true,
                    "openId" to intent.getStringExtra("openId")
                )
            )
        }
    }
}
