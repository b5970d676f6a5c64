/*
 * Signs a moderator in with a phone number and password, and on success keeps the returned token
 * in Constant and the local cache. It then closes itself, posts LOGIN_SUCCESS and opens
 * AuditMainActivity. Pressing back here closes every activity instead of returning. When
 * LOGIN_SUCCESS arrives, it runs App.loginFunc once, clears it and finishes.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.closeSoftKeyInput
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.loading
import com.valtabex.android.common.localCache
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.AuditMainActivity
import splitties.toast.toast

class AuditLoginActivity : BaseActivity() {
    private val viewModel: LoginViewModel by viewModels()

    /**
     * Back leaves the whole app through ActivityCollector.finishAll rather than popping to the
     * previous screen.
     */
    override fun onBackPressed() {
        ActivityCollector.finishAll()
    }

    override fun onEventMessage(message: EventMessage) {
        if (message.state == EventMessage.EventState.LOGIN_SUCCESS) {
            // The pending action runs once and is then set to null, so a later LOGIN_SUCCESS does
            // not run it again.
            App.loginFunc?.invoke()
            App.loginFunc = null
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_login)
        wxInit()
        setStatusBarDarkMode()
        // 返回
        findViewById<FrameLayout>(R.id.back_layout).setOnClickListener {
            // The back icon goes through onBackPressed, so it also closes every activity.
            onBackPressed()
        }

        // 登录
        findViewById<ShapeButton>(R.id.login).setOnClickListener {
            // The keyboard is hidden before validation, so a failure toast is not covered by it.
            closeSoftKeyInput(this)
            login()
        }
    }

    /**
     * 登录
     */
    private fun login() {
        // 检验密码是否合法
        if (checkPassword()) {
            // The indicator shown here is hidden in onDestroy, which follows the finish below.
            loading(this, true)
            viewModel.adminLogin(
                findViewById<EditText>(R.id.phoneEdit).text.toString(),
                findViewById<EditText>(R.id.passwordEdit).text.toString()
            ) {
                // A wrong password brings no token: the moderator stays here.
                if (it.token.isBlank()) return@adminLogin
                // The login flag and token are set and saved before finish and the event, so they
                // are already in place when LOGIN_SUCCESS is posted.
                Constant.IS_LOGIN = true
                Constant.AUDIT_TOKEN = it.token
                loge("AUDIT_TOKEN -> updated")
                localCache(this, Constant.AUDIT_TOKEN_KEY, it.token)
                finish()
                // 通知
                postEvent(EventMessage.EventState.LOGIN_SUCCESS, "")
                // 跳到审核页
                Internals.internalStartActivity(this, AuditMainActivity::class.java, emptyArray())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loading(this, false)
    }

    /**
     * 检验密码是否合法
     * @return Boolean
     */
    private fun checkPassword(): Boolean {
        // Only an empty or whitespace-only password is rejected, and the phone field is never
        // checked here: "  " fails, while "a" passes.
        return if (findViewById<EditText>(R.id.passwordEdit).text.toString().isBlank()) {
            toast("请输入密码")
            false
        } else {
            true
        }
    }
}
