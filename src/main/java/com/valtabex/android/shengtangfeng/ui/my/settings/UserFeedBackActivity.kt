/*
 * Screen where the user types a report and sends it through SettingViewModel.feedback. A text
 * watcher keeps a length counter in sync with the field. The server reply's message is always
 * shown as a toast, and the screen closes only on code 1000.
 */
package com.valtabex.android.shengtangfeng.ui.my.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.activity.viewModels
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.shengtangfeng.R
import kotlinx.android.synthetic.main.activity_user_feed_back.*
import splitties.toast.createToast

class UserFeedBackActivity : BaseActionBarActivity() {

    private val viewModel: SettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_feed_back)
        setActionBarTitle("用户举报")
        submit.setOnClickListener {
            submit()
        }

        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Reads the field's own length rather than s, so typing 12 characters shows
                // 12/500; the 500 is only display text here, and this listener does not enforce
                // it.
                count.text = "${edit.text.length}/500"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun submit() {
        // isEmpty lets whitespace-only text through to the request.
        if (edit.text.toString().isEmpty()) {
            createToast("请填写要举报的内容", Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.feedback(edit.text.toString()) {
            createToast(it.message, Toast.LENGTH_SHORT).show()
            if (it.code == 1000)
                finish()
        }
    }
}
