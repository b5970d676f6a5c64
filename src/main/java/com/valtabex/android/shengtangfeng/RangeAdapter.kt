/*
 * Binds a single-choice list of range rows. The chosen row shows a check icon and, if it is a
 * class row, a nested multi-select list of class names. Row taps change selectIndex and rebind
 * every row, while nested taps edit the shared selectedIndexes list in place. Both paths report
 * the current row and the selected class positions through clickListener.
 */
package com.valtabex.android.shengtangfeng

import android.content.Context
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager

class RangeAdapter(
    private val classNameList: MutableList<String>,
    private val selectedIndexes: MutableList<Int>,
    private val defaultClass: String,
    private val dialogContext: Context,
    list: MutableList<RangeEntity>,
    private val storedClassNameList:MutableList<String>
) :
    BaseQuickAdapter<RangeEntity, BaseViewHolder>(R.layout.item_select_range_layout, list) {

    private var clickListener: ((index: Int, selectedIndexes: MutableList<Int>) -> Unit)? = null

    /**
     * Position of the chosen row; it starts at 0, so the first row counts as selected before any
     * tap.
     */
    var selectIndex: Int = 0

    fun setOnClickListener(listener: (index: Int, selectedIndexes: MutableList<Int>) -> Unit) {
        clickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: RangeEntity) {
        val icon = holder.getView<ImageView>(cn.jzvd.R.id.icon)
        icon.setBackgroundResource(item.iconRes)
        holder.setText(com.valtabex.android.common.R.id.name, item.name)
        val selIcon = holder.getView<ImageView>(R.id.selIcon)

        val classRecycler = holder.getView<RecyclerView>(R.id.classRecycler)
        val context = holder.itemView.context
        // A new layout manager is built on every bind, and vertical scrolling is switched off for
        // the nested list.
        classRecycler.layoutManager = object : FlexboxLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        if (selectIndex == holder.layoutPosition) {
            //显示选中
            selIcon.makeVisible()
            if (item.isClass) {
                classRecycler.makeVisible()
                // A fresh nested adapter is created on each bind. Assigning selectedIndexes hands
                // it the same list object, so its edits are exactly what clickListener later
                // reports.
                val adapter = RangeClassAdapter(defaultClass, dialogContext, classNameList)
                classRecycler.adapter = adapter
                adapter.selectIndex = selectedIndexes
                adapter.setOnItemClickListener { _, _, i ->
                    if (i == 0) {
                        if(adapter.selectIndex.contains(0)){
                            adapter.selectIndex.clear()
                        }else{
                            for (j in 0 until adapter.data.size){
                                if (!adapter.selectIndex.contains(j)) {
                                    adapter.selectIndex.add(j)
                                }
                            }
                        }
                    } else {
                        // Any other position toggles itself by value and always drops 0, so
                        // tapping 2 in {0,1,2,3} leaves {1,3}.
                        if (adapter.selectIndex.contains(i)) {
                            adapter.selectIndex.remove(i)
                            adapter.selectIndex.remove(0)
                        } else {
                            adapter.selectIndex.add(i)
                            adapter.selectIndex.remove(0)
                        }
                    }

                    adapter.notifyDataSetChanged()
                    clickListener?.invoke(selectIndex, adapter.selectIndex)
                }
            } else {
                classRecycler.makeGone()
            }
        } else {
            classRecycler.makeGone()
            selIcon.makeGone()
        }
        // Choosing a row leaves selectedIndexes as it is; the listener gets the new row together
        // with the existing class selection.
        holder.itemView.setOnClickListener {
            selectIndex = holder.layoutPosition
            notifyDataSetChanged()
            clickListener?.invoke(selectIndex,selectedIndexes)
        }
    }
}
