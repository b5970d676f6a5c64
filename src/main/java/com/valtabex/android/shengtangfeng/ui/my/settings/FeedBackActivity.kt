/*
 * Collects free-text feedback, shows a live character count, and sends the text through
 * SettingViewModel.feedback when submit is tapped. Empty input is stopped locally with a toast.
 * Otherwise the server's message is always shown, and the screen closes only on a success code.
 */
package com.valtabex.android.shengtangfeng.ui.my.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import com.allen.library.shape.ShapeButton
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.shengtangfeng.R
import splitties.toast.createToast

class FeedBackActivity : BaseActionBarActivity() {
    private val viewModel: SettingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        setActionBarTitle("我要反馈")
        findViewById<ShapeButton>(R.id.submit).setOnClickListener {
            submit()
        }
        findViewById<EditText>(R.id.edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Reads the EditText again rather than using s, so the count is the whole field's
                // length; e.g. 12 characters shows "12/500". The 500 is only label text, since
                // nothing here caps the input.
                findViewById<TextView>(R.id.count).setText("${findViewById<EditText>(R.id.edit).text.length}/500")
            }
        })
    }

    private fun submit() {
        if (findViewById<EditText>(R.id.edit).text.toString().length==0){
            createToast("请填写要反馈的内容", Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.feedback(findViewById<EditText>(R.id.edit).text.toString()) {
            createToast(it.message, Toast.LENGTH_SHORT).show()
            // Any other code keeps the screen open with the text intact so the user can try again.
            if (it.code == 1000) {
                finish()
            }
        }
    }
}
