/*
 * Binds class-name chips for RangeAdapter's nested list and colors each one by its state. A name
 * equal to defaultClass always gets the default style, whatever its selection. Any other name uses
 * the selected style when its position is in selectIndex and the unselected style otherwise.
 */
package com.valtabex.android.shengtangfeng

import android.content.Context

import com.allen.library.shape.ShapeTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RangeClassAdapter(
    private val defaultClass: String,
    private val dialogContext: Context,
    list: MutableList<String>
) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_student_select_range_layout, list) {
    /**
     * Holds positions, not names. RangeAdapter replaces it with its shared list, and it is only
     * read during bind, so changes show after notifyDataSetChanged.
     */
    var selectIndex: MutableList<Int> = mutableListOf()
    override fun convert(holder: BaseViewHolder, item: String) {
        val text = holder.getView<ShapeTextView>(cn.jzvd.R.id.text)
        text.text = item
        if (item == defaultClass) {
            //默认班级
            text.shapeBuilder?.setShapeSolidColor(getColorCompat(dialogContext, R.color.color_f6f5))
                ?.into(text)
            text.setTextColor(getColorCompat(dialogContext, R.color.red))
        } else {
            if (selectIndex.contains(holder.layoutPosition)) {
                //显示选中效果
                text.shapeBuilder?.setShapeSolidColor(getColorCompat(dialogContext, R.color.red))
                    ?.into(text)
                text.setTextColor(getColorCompat(dialogContext, R.color.white))
            } else {
                //显示未选中
                text.shapeBuilder
                    ?.setShapeSolidColor(getColorCompat(dialogContext, R.color.backgroundColor))
                    ?.into(text)
                text.setTextColor(getColorCompat(dialogContext, R.color.color222))
            }
        }
    }
}
