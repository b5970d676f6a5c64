package com.valtabex.android.shengtangfeng.ui.tiktok.widget

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtabex.android.shengtangfeng.R
import splitties.toast.toast

/**
 * 底部评论输入框
 */
class InputTextMsgDialog : DialogFragment() {
    private var onTextSendListener: OnTextSendListener? = null

    interface OnTextSendListener {
        fun onTextSend(msg: String)
        fun dismiss()
    }

    fun setOnTextSendListener(listener: OnTextSendListener) {
        onTextSendListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_input_text_msg, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val editText = view.findViewById<EditText>(R.id.et_input_message)
        view.findViewById<TextView>(R.id.confirm_btn).setOnClickListener { send(editText) }
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send(editText)
                true
            } else false
        }
        editText.requestFocus()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    private fun send(editText: EditText) {
        val msg = editText.text.toString().trim()
        if (msg.isEmpty()) {
            toast("请输入内容")
            return
        }
        onTextSendListener?.onTextSend(msg)
        editText.setText("")
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onTextSendListener?.dismiss()
    }
}
