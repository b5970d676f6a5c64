/*
 * Binds a list of image addresses into rows that each show the picture and a numbered label, and
 * opens a full-screen image browser over the adapter's whole list when a row is tapped.
 */
package com.valtabex.android.shengtangfeng

import android.widget.ImageView
import com.valtabex.android.common.imageloader.GlideImageEngine
import com.valtabex.android.common.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.maning.imagebrowserlibrary.MNImageBrowser

class ImageQuestionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_question_layout2) {
    override fun convert(holder: BaseViewHolder, item: String) {
        item.loadImage(holder.getView<ImageView>(R.id.image))
        // Labels count from one, so the row at layout position 0 reads "图1" and position 2 reads
        // "图3".
        holder.setText(R.id.name, "图" + (holder.layoutPosition + 1))
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, so the browser opens on the image that
            // was tapped.
            MNImageBrowser.with(holder.itemView.context)
                .setCurrentPosition(holder.layoutPosition)
                .setImageEngine(GlideImageEngine())
                .setImageList(data as ArrayList<String>)
                .setFullScreenMode(true)
                .show(holder.getView(R.id.image))
        }
    }

}
