/*
 * Click handler that passes the EditText's current text to func, then dismisses the layer.
 */
package com.valtabex.android.shengtangfeng

import android.view.View
import android.widget.EditText

import per.goweii.anylayer.Layer

class EditDialogClickListener2(private val func: (String) -> Unit, private val edit: EditText, private val layer: Layer) : View.OnClickListener{
    override fun onClick(view: View?) {
        func(edit.text.toString())
        layer.dismiss()
    }
}
