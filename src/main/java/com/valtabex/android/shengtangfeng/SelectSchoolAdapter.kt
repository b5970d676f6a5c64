/*
 * Shows school names in a paged list and colours the characters of the current search text in red
 * within each name.
 */
package com.valtabex.android.shengtangfeng

import android.widget.TextView
import com.valtabex.android.shengtangfeng.api.SchoolEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tuyenmonkey.textdecorator.TextDecorator

class SelectSchoolAdapter :
    BaseQuickAdapter<SchoolEntity, BaseViewHolder>(R.layout.item_school_select_layout),
    LoadMoreModule {
    var searchEditStr = ""
    override fun convert(holder: BaseViewHolder, item: SchoolEntity) {
        val decorator =
            TextDecorator.decorate(holder.getView<TextView>(R.id.text), item.name)
        // Each character of the search text is passed on its own, so highlighting works per
        // character rather than on the whole query.
        for (char in searchEditStr) {
            decorator.setTextColor(R.color.red, char.toString())
        }
        // The colour spans are applied to the TextView only when build runs.
        decorator.build()
    }
}
