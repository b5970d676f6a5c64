package com.valtabex.android.shengtangfeng

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HeadAdapter() :
    BaseQuickAdapter<RelevanceEntity, BaseViewHolder>(R.layout.item_head_layout) {


    /**
     * Uses the first non-blank of relevanceImage, image, headImage in that order; if all are
     * blank, the view is emptied.
     */
    override fun convert(holder: BaseViewHolder, item: RelevanceEntity) {
        if (!item.relevanceImage.isNullOrBlank()) {
            loadImage(item.relevanceImage, holder.getView(R.id.image))
        } else if (!item.image.isNullOrBlank()) {
            loadImage(item.image, holder.getView(R.id.image))
        } else if (!item.headImage.isNullOrBlank()) {
            loadImage(item.headImage, holder.getView(R.id.image))
        } else {
            // Cancels a load still running for the previous item before the view is emptied.
            val image = holder.getView<ImageView>(R.id.image)
            Glide.with(image.context).clear(image)
            image.setImageDrawable(null)
        }
    }
}
