/*
 * On click, runs cancelFunc and only then dismisses the layer, so if it throws, the layer stays
 * open.
 */
package com.valtabex.android.shengtangfeng

import android.view.View

import per.goweii.anylayer.Layer

class HintDialogCancelClickListener(private val cancelFunc: () -> Unit,private val layer: Layer) : View.OnClickListener{
    override fun onClick(view: View?) {
        cancelFunc()
        layer.dismiss()
    }
}
