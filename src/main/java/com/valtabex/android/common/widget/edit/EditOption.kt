/*
 * Holds the input type, hint, send label and starting text for the edit dialog.
 */
package com.valtabex.android.common.widget.edit

import android.text.InputType

data class EditOption(
    var inputType: Int = InputType.TYPE_CLASS_TEXT,
    var hint: String = "写评论",
    var buttonText: String = "发送",
    var content: String = ""
)
