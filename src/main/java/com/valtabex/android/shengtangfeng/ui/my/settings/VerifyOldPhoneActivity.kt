/*
 * Lets the user confirm the current phone number with an SMS code before moving on to the
 * new-number screen. The current number, read from App.mobile and formatted, is shown read-only.
 * The code button asks SettingViewModel to send a code and starts a countdown through the
 * callback. The confirm button checks the entered code with the view model. The activity closes
 * itself when it receives an event whose state is REPLACE_PHONE.
 */
package com.valtabex.android.shengtangfeng.ui.my.settings

import android.os.Bundle
import androidx.activity.viewModels
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.common.formatMobile
import com.valtabex.android.common.utils.RxTimeHelper
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.R
import kotlinx.android.synthetic.main.activity_verify_old_phone.*
import splitties.toast.toast

class VerifyOldPhoneActivity : BaseActionBarActivity() {
    private val viewModel by viewModels<SettingViewModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_old_phone)
        setActionBarTitle("验证旧手机号")
        phoneEdit.text = App.mobile.formatMobile()
        codeBtn.setOnClickListener {
            // The countdown starts only when sendCode invokes this callback, not on the click
            // itself.
            viewModel.sendCode {
                count()
            }
        }
        okBtn.setOnClickListener {
            next()
        }

    }

    override fun onEventMessage(message: EventMessage) {
        // Event messages in any other state are ignored.
        if (message.state == EventMessage.EventState.REPLACE_PHONE) {
            finish()
        }
    }

    private fun next() {
        // Only an empty field is rejected here, so a code made only of spaces still reaches
        // checkCode.
        if (codeEdit.text.toString().isEmpty()) {
            toast("请输入验证码")
            return
        }
        viewModel.checkCode(codeEdit.text.toString()) {
            // Any response code other than 1000 leaves the user on this screen, and nothing here
            // reports it.
            if (it.code == 1000) Internals.internalStartActivity(this, VerifyNewPhoneActivity::class.java, emptyArray())
        }

    }

    internal fun count() {
        val disposable = RxTimeHelper.countdown(60)
            .subscribe { integer ->
                if (integer == 0) {
                    codeBtn.isClickable = true
                    codeBtn.text = ("获取验证码")
                } else {
                    codeBtn.isClickable = false
                    codeBtn.text = ("${integer}秒后获取")
                }
            }
        // The subscription is handed to the base activity so it is not left unowned.
        addDisposable(disposable)
    }
}
