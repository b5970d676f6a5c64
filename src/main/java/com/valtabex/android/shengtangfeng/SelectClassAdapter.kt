/*
 * Lists classes with a checkbox each, a status tag and a text summary of the class. Selection
 * lives in selectedList, which outlives row binding. A checkbox tap toggles the class in that list
 * and then posts a full refresh, so every row redraws its checkbox from the list.
 */
package com.valtabex.android.shengtangfeng

import android.os.Handler
import android.widget.CheckBox
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.shengtangfeng.api.StudentClassEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import splitties.resources.color

class SelectClassAdapter :
    BaseQuickAdapter<StudentClassEntity, BaseViewHolder>(R.layout.item_add_homework_class_layout) {
    /**
     * Callers read the chosen classes from here; membership checks use the entity's equals.
     */
    val selectedList = mutableListOf<StudentClassEntity>()
    override fun convert(holder: BaseViewHolder, item: StudentClassEntity) {
        holder.getView<CheckBox>(R.id.checkbox).apply {
            // The checkbox state comes from the list on every bind, so recycled rows show the
            // right state.
            isChecked = selectedList.contains(item)
            setOnClickListener {
                // A tap removes an item that is already in the list and adds one that is not.
                if (!selectedList.contains(item))
                    selectedList.add(item)
                else
                    selectedList.remove(item)
                // The refresh is queued on the handler rather than run inside the click callback,
                // so it happens after this callback returns.
                Handler().post { notifyDataSetChanged() }
            }
        }
        holder.getView<ShapeTextView>(R.id.tag).apply {
            // A classStatus of 0 gives the green-style tag and its text; any other value gives the
            // orange-style tag.
            if (item.classStatus == 0) {
                shapeBuilder?.setShapeSolidColor(
                    holder.itemView.context.getColorCompat(
                        R.color.color_dbfddc
                    ))?.into(this)
                setTextColor(
                    context.color(R.color.color_61c565)
                )
                setText("学籍中")
            } else {
                shapeBuilder?.setShapeSolidColor(
                    holder.itemView.context.getColorCompat(
                        R.color.color_fbe0d1
                    ))?.into(this)
                setTextColor(
                    context.color(R.color.color_fb7120)
                )
                setText("已毕业")
            }
        }
        // The name line joins the school year, class name and member count in parentheses, and
        // ends with a trailing space.
        holder.setText(
            R.id.name,
            "${item.schoolYear}级${item.className}(${item.memberNum}人) "
        ).setText(R.id.grade, item.gradeName)
            .setText(R.id.school, "${item.province}·${item.city}·${item.county} ${item.schoolName}")
    }
}
