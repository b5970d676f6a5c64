/*
 * On click, runs func and only then dismisses the layer, so if func throws, the layer stays open.
 */
package com.valtabex.android.shengtangfeng

import android.view.View

import per.goweii.anylayer.Layer

class HintDialogClickListener3(private val func: () -> Unit,private val layer: Layer) : View.OnClickListener{
    override fun onClick(view: View?) {
        func()
        layer.dismiss()
    }
}
