/*
 * Draws a row of type chips and highlights the one whose text equals selectedItem. A caller
 * changes the selection by setting the field and then refreshing the adapter, which re-runs
 * convert on every visible row.
 */
package com.valtabex.android.shengtangfeng

import com.allen.library.shape.ShapeTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.resources.color

class QuestionTypeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_question_type_layout) {
    /**
     * The match is by string equality, so two items with the same text would both be highlighted.
     */
    var selectedItem: String = ""
    override fun convert(holder: BaseViewHolder, item: String) {
        val textView = holder.getView<ShapeTextView>(R.id.text)
        // Both branches set the fill and the text colour, so a recycled chip never keeps the look
        // of the row it showed before.
        if (selectedItem == item) {
            textView.shapeBuilder?.setShapeSolidColor(
                holder.itemView.context.getColorCompat(
                    R.color.red
                )
            )?.into(textView)
            textView.setTextColor(textView.context.color(R.color.white))
        } else {
            textView.shapeBuilder?.setShapeSolidColor(
                holder.itemView.context.getColorCompat(
                    R.color.colorf2
                )
            )?.into(textView)
            textView.setTextColor(textView.context.color(R.color.color666))
        }
        holder.setText(R.id.text, item)
    }
}
