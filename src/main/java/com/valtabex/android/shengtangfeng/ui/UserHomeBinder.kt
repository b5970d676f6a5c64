/*
 * Fills a user profile layer from a UserHomeEntity and turns its OK button into a friend request
 * for that user.
 */
package com.valtabex.android.shengtangfeng.ui

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valtabex.android.common.R
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.api.UserHomeEntity
import per.goweii.anylayer.Layer

class UserHomeBinder(
    private val entity: UserHomeEntity,
    private val activity: MainActivity
) : Layer.DataBinder {
    override fun bindData(layer: Layer) {
        val headImage = entity.headImage
        val ivHead = layer.getView<ImageView>(R.id.headImage)
        headImage.loadImage(ivHead)
        val name = layer.getView<TextView>(R.id.name)
        name.setText(entity.name)
        val tvId = layer.getView<TextView>(R.id.tv_id)
        // Shows the account, not the id; for example, account 1024 is displayed as "ID: 1024".
        tvId.setText("ID: ${entity.account}")
        val tvCancel = layer.getView<TextView>(R.id.cancel)
        tvCancel.setOnClickListener {
            layer.dismiss()
        }
        val tvOk = layer.getView<TextView>(R.id.ok)
        tvOk.setOnClickListener {
            // The hint is read only when OK is clicked, so it holds whatever the user typed,
            // possibly empty, and it goes to addFriend with the entity's id before the layer
            // closes.
            val etHint = layer.getView<EditText>(R.id.et_hint)
            val text = etHint.text.toString()
            activity.addFriend(text, entity.id)
            layer.dismiss()
        }
    }
}
