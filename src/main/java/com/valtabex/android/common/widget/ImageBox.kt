package com.valtabex.android.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 图片选择宫格：缩略图（带删除按钮）与添加按钮
 */
class ImageBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private class Item(val url: String, val realPath: String, val realType: Int)

    private val items = ArrayList<Item>()
    private var listener: OnImageClickListener? = null
    private val columns = 4
    private val maxCount = 9
    private val spacing = (8 * resources.displayMetrics.density).toInt()
    private val addView = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_input_add)
        scaleType = ImageView.ScaleType.CENTER
        setBackgroundColor(Color.parseColor("#F5F5F5"))
        setOnClickListener { listener?.onAddClick() }
    }

    init {
        addView(addView)
    }

    val allImages: List<String>
        get() = items.map { it.url }

    val count: Int
        get() = items.size

    fun setOnImageClickListener(listener: OnImageClickListener) {
        this.listener = listener
    }

    fun addImageWithRealPathAndType(url: String, realPath: String, realType: Int) {
        if (items.size >= maxCount) return
        items.add(Item(url, realPath, realType))
        refresh()
    }

    fun removeImage(position: Int) {
        if (position !in items.indices) return
        items.removeAt(position)
        refresh()
    }

    private fun refresh() {
        removeAllViews()
        items.forEachIndexed { index, item ->
            val cell = FrameLayout(context)
            val image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setOnClickListener { listener?.onImageClick(index, item.url, item.realPath, item.realType, this) }
            }
            Glide.with(this).load(item.url).into(image)
            val deleteSize = (20 * resources.displayMetrics.density).toInt()
            val delete = ImageView(context).apply {
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                setOnClickListener { listener?.onDeleteClick(index, item.url, item.realPath, item.realType) }
            }
            cell.addView(image, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            cell.addView(delete, FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP or Gravity.END))
            addView(cell)
        }
        if (items.size < maxCount) addView(addView)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val cellSize = (width - paddingLeft - paddingRight - spacing * (columns - 1)) / columns
        val cellSpec = MeasureSpec.makeMeasureSpec(cellSize.coerceAtLeast(0), MeasureSpec.EXACTLY)
        for (i in 0 until childCount) getChildAt(i).measure(cellSpec, cellSpec)
        val rows = (childCount + columns - 1) / columns
        val height = paddingTop + paddingBottom + rows * cellSize + (rows - 1).coerceAtLeast(0) * spacing
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val size = child.measuredWidth
            val left = paddingLeft + (i % columns) * (size + spacing)
            val top = paddingTop + (i / columns) * (size + spacing)
            child.layout(left, top, left + size, top + size)
        }
    }

    interface OnImageClickListener {
        fun onImageClick(position: Int, url: String, realPath: String, realType: Int, iv: ImageView)

        fun onDeleteClick(position: Int, url: String, realPath: String, realType: Int)

        fun onAddClick()
    }
}
