/*
 * Lets the user change their password. The finish button first validates three password fields,
 * then shows a loading indicator and sends the old password, the new password and its repeat
 * through AuditViewModel.updatePassword. The callback hides the indicator and toasts the server
 * message. The screen closes only when the response code is 1000; any other code leaves it open so
 * the user can retry.
 */
package com.valtabex.android.shengtangfeng.audit_ui.my

import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.viewModels
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.loading
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import splitties.toast.toast

class Audit1ResetPasswordActivity : BaseActivity() {

    private val viewModel: AuditViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audit_reset_password)
        setStatusBarDarkMode()
        findViewById<FrameLayout>(R.id.back_layout).setOnClickListener { onBackPressed() }
        findViewById<ShapeButton>(R.id.finish).setOnClickListener { regsiter() }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: old password blank,
     * new blank, repeat blank, either new field under 6 characters, then a mismatch. For example,
     * new "abc123" and repeat "abc124" pass every length check but fail the final equality test.
     */
    private fun checkPassword(): Boolean {
        if (findViewById<EditText>(R.id.passwordEdit1).text.toString().isBlank()) {
            toast("请输入旧密码")
            return false
        }
        if (findViewById<EditText>(R.id.passwordEdit2).text.toString().isBlank()) {
            toast("请输入新密码")
            return false
        }
        if (findViewById<EditText>(R.id.passwordEdit3).text.toString().isBlank()) {
            toast("请输入新密码")
            return false
        }
        // Length counts every character, including whitespace, so five spaces plus one letter
        // counts as 6 and passes.
        if (findViewById<EditText>(R.id.passwordEdit2).text.length < 6) {
            toast("密码不能少于6位")
            return false
        }
        if (findViewById<EditText>(R.id.passwordEdit3).text.length < 6) {
            toast("密码不能少于6位")
            return false
        }
        if (findViewById<EditText>(R.id.passwordEdit2).text.toString() != findViewById<EditText>(R.id.passwordEdit3).text.toString()) {
            toast("密码不一致")
            return false
        }
        return true
    }

    private fun regsiter() {
        if (checkPassword()) {
            loading(this, true)
            // The login time is stamped before the request goes out, so it changes even when the
            // update is later rejected.
            Constant.LOGIN_TIME = System.currentTimeMillis().toString()
            viewModel.updatePassword(
                findViewById<EditText>(R.id.passwordEdit1).text.toString(),
                findViewById<EditText>(R.id.passwordEdit2).text.toString(),
                findViewById<EditText>(R.id.passwordEdit3).text.toString()
            ) {
                // The loading indicator is cleared on every callback, whatever the code, so it
                // never stays up after a response.
                loading(this, false)
                toast(it.message)
                if (it.code == 1000) {
                    finish()
                }
            }
        }
    }
}
