/*
 * Builds a bottom-anchored AlertDialog around an inflated edit layout. Both constructors hand off
 * to initView, which finds the views, applies the optional EditOption, wires the click and text
 * listeners and creates the dialog. showDialog sets the content view, clears the focus flags,
 * raises the soft keyboard and stretches the window to full width. The send button passes
 * non-empty text to the submit callback and dismisses the dialog either way. A voice panel swaps
 * with the edit row, and its record button steps a shared counter through three icons.
 */
package com.valtabex.android.common.widget.edit

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.valtabex.android.common.R
import com.valtabex.android.common.loadImage

class EditTextDialog {

    private lateinit var context: Context

    private lateinit var alertDialog: AlertDialog

    private lateinit var dialogView: View

    private lateinit var editText: EditText

    private lateinit var sendBtn: TextView

    private lateinit var record: ImageView

    /**
     * Cycles 0, 1, 2 and back to 0 on each record tap; recordViewRefresh maps each value to an
     * icon.
     */
    private var recordStatus = 0


    constructor(context: Context, submitClick: (String) -> Unit) {
        initView(context, null, submitClick)
    }

    constructor(context: Context, editOption: EditOption?, submitClick: (String) -> Unit) {
        initView(context, editOption, submitClick)
    }

    private fun initView(context: Context, editOption: EditOption?, submitClick: (String) -> Unit) {
        this.context = context

        this.dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null)

        record = dialogView.findViewById(R.id.record)

        sendBtn = dialogView.findViewById(R.id.sendBtn)

        editText = dialogView.findViewById(R.id.editText)

        val hideView = dialogView.findViewById<ImageView>(R.id.hideKeyBord)

        val voiceView = dialogView.findViewById<ImageView>(R.id.voice)

        val voiceLayout = dialogView.findViewById<ConstraintLayout>(R.id.voiceLayout)

        val editLayout = dialogView.findViewById<RelativeLayout>(R.id.editLayout)

        // While the edit row is visible, this hides the keyboard and collapses the voice panel; in
        // voice mode, with the edit row gone, it closes the dialog instead.
        hideView.setOnClickListener {
            hideKeyBord()
            if (editLayout.visibility == View.VISIBLE) {
                voiceLayout.visibility = View.GONE
            } else {
                alertDialog.dismiss()
            }
        }

        // Switches to voice mode by removing the edit row from layout, which makes the hide button
        // dismiss the dialog.
        voiceView.setOnClickListener {
            hideKeyBord()
            voiceLayout.visibility = View.VISIBLE
            editLayout.visibility = View.GONE
        }

        record.setOnClickListener {
            // Wraps after 2, so taps give 0, 1, 2, 0.
            recordStatus++
            if (recordStatus > 2) {
                recordStatus = 0
            }
            recordViewRefresh()
        }

        // Without an EditOption, the layout's own hint, input type, label and empty text stay as
        // they are.
        editOption?.let {
            editText.hint = it.hint
            editText.inputType = it.inputType
            sendBtn.text = it.buttonText
            editText.setText(it.content)
        }


        // Gives the field focus so the keyboard raised in show() has a target.
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()

        /**
         * 发表按钮点击事件
         */
        sendBtn.setOnClickListener {
            // Empty text shows a toast instead of calling submitClick; the dialog is dismissed in
            // both cases, which also fires any listener set by showDialog.
            if (editText.text.toString().isNotEmpty())
                submitClick.invoke(editText.text.toString())
            else Toast.makeText(this.context, "请输入内容", Toast.LENGTH_SHORT).show()
            alertDialog.dismiss()
        }


        /**
         * 编辑框内容监听
         */
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Colours the send label grey when the text is empty and red otherwise.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    sendBtn.setTextColor(context.resources.getColor(R.color.color999))
                } else {
                    sendBtn.setTextColor(context.resources.getColor(R.color.red))
                }
            }
        })
        // Created last; the listeners above only touch alertDialog when clicked, after this
        // lateinit field is set.
        alertDialog =
            AlertDialog.Builder(this.context, R.style.EdittextAlertDialog).create()
    }

    /**
     * Loads the icon for the current recordStatus through loadImage on the drawable resource id.
     */
    private fun recordViewRefresh() {
        when (recordStatus) {
            0 -> {
                R.mipmap.ic_record.loadImage(record)
            }
            1 -> {
                R.mipmap.ic_record_time_out.loadImage(record)
            }
            2 -> {
                R.mipmap.ic_record_play.loadImage(record)
            }
        }
    }

    /**
     * The listener receives the text as it stands when the dialog closes, on every dismissal.
     */
    fun showDialog(dismissListener: (String) -> Unit) {
        alertDialog.setOnDismissListener {
            dismissListener.invoke(editText.text.toString())
        }
        show()
    }

    /**
     * Sets no dismiss listener, so one left by an earlier showDialog call stays on the same
     * dialog.
     */
    fun showDialog() {
        show()
    }


    /**
     * 显示dialog
     */
    private fun show() {
        alertDialog.show() //显示alertDialog
        //不显示的话会是空对话框
        alertDialog.window?.setContentView(dialogView)
        //去除WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE和FLAG_ALT_FOCUSABLE_IM，使输入法可以弹出
        alertDialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        //窗口获得焦点时显示软键盘
        alertDialog.window
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        //自动弹出键盘
        val m = editText.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard state, so it opens the keyboard only if it is hidden.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)

        //设置dialog的位置和大小
        val window = alertDialog.window
        // Writing the attributes back applies the full-width, content-height, bottom-gravity
        // layout.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        window.attributes = lp
    }

    private fun hideKeyBord() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the dialog view's window token, so only a keyboard for this dialog's window is
        // hidden.
        imm.hideSoftInputFromWindow(dialogView.windowToken, 0)
    }

    private fun showKeyBord() {
        val m = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Requests the soft keyboard for editText with no flags.
        m.showSoftInput(editText, 0)
    }
}
