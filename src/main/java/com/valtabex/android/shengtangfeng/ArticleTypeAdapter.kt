/*
 * Binds article type entries to a draggable channel list, showing each name with an icon whose
 * background depends on the list mode given at construction.
 */
package com.valtabex.android.shengtangfeng

import android.widget.ImageView
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ArticleTypeAdapter(private val type: Int, list: MutableList<ArticleTypeEntity>) :
    BaseQuickAdapter<ArticleTypeEntity, BaseViewHolder>(R.layout.item_my_channel_layout, list),
    DraggableModule {

    override fun convert(holder: BaseViewHolder, item: ArticleTypeEntity) {
        holder.setText(com.valtabex.android.common.R.id.name, item.name)
        val icon = holder.getView<ImageView>(R.id.icon)
        // Mode 1 shows the cancel icon; any other value, such as 0 or 2, shows the add icon.
        if (type == 1) {
            icon.setBackgroundResource(R.mipmap.ic_cancel)
        } else {
            icon.setBackgroundResource(R.mipmap.ic_add)
        }
    }
}
