/*
 * Second registration step: collects a new password twice and checks it. On success it forwards
 * the password as a RegUserRegEntity to SelectRoleActivity under the "body" extra, together with
 * the phone number and verification code from the launching intent. The screen closes itself when
 * a LOGIN_SUCCESS event arrives.
 */
package com.valtabex.android.shengtangfeng.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.api.RegUserRegEntity
import kotlinx.android.synthetic.main.activity_set_password.*
import splitties.toast.toast

class SetPasswordActivity : BaseActivity() {

    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_password)
        setStatusBarDarkMode()
        back_layout.setOnClickListener {
            onBackPressed()
        }
        finish.setOnClickListener {
            regsiter()
        }
    }

    /**
     * Finishes on a successful login so this intermediate step is not left on the back stack.
     */
    override fun onEventMessage(message: EventMessage) {
        if (message.state == EventMessage.EventState.LOGIN_SUCCESS) {
            finish()
        }
    }

    /**
     * Checks run in order and return at the first failure, so at most one toast appears. For
     * example, "abc12" in both fields passes the blank checks and stops at the length check.
     */
    private fun checkPassword(): Boolean {
        if (passwordEdit1.text.toString().isBlank()) {
            toast("请输入密码")
            return false
        }
        if (passwordEdit2.text.toString().isBlank()) {
            toast("请输入密码")
            return false
        }
        if (passwordEdit1.text.length < 6) {
            toast("密码不能少于6位")
            return false
        }
        if (passwordEdit2.text.length < 6) {
            toast("密码不能少于6位")
            return false
        }
        if (passwordEdit1.text.toString() != passwordEdit2.text.toString()) {
            toast("密码不一致")
            return false
        }
        return true
    }


    /**
     * Runs only after validation passes. The second field supplies the password because
     * checkPassword has already required both fields to be equal. The code and phone are read from
     * the extras set by VerificationActivity.
     */
    private fun regsiter()
    {
        if (checkPassword()) {
            val code:String=intent.getStringExtra("code")
            val phone:String=intent.getStringExtra("phone")
            val password:String=passwordEdit2.text.toString()
            val time:String=Constant.LOGIN_TIME
            Internals.internalStartActivity(this,SelectRoleActivity::class.java, arrayOf("body" to RegUserRegEntity(code,phone,password,1,time)))
        }
    }
}
