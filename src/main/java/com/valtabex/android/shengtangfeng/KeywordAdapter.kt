package com.valtabex.android.shengtangfeng

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 搜索历史、推荐关键字
 */
class KeywordAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_keyword_layout) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.keywordText, item)
    }
}
