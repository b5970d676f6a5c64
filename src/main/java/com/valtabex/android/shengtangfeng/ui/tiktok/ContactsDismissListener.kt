/*
 * Handles a click by only dismissing the given layer, with no permission request or contacts
 * lookup.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.view.View
import per.goweii.anylayer.Layer

class ContactsDismissListener constructor(private val layer: Layer) : View.OnClickListener {
    override fun onClick(view: View) {
        layer.dismiss()
    }
}
