/*
 * Layer data binder whose bindData leaves the layer untouched when called.
 */
package com.valtabex.android.shengtangfeng

import per.goweii.anylayer.Layer

object SimpleDialogDataBinder: Layer.DataBinder{
    override fun bindData(layer: Layer?) {

    }
}
