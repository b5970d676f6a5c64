package com.valtabex.android.common.widget.index

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 分组标题：每组（baseIndexTag 相同）的第一项上方画出字母
 */
class TitleItemDecoration(context: Context, private val mDatas: List<BaseIndexPinyinBean>) :
    RecyclerView.ItemDecoration() {

    private val density = context.resources.displayMetrics.density
    private val mTitleHeight = (30 * density).toInt()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 14 * context.resources.displayMetrics.scaledDensity
    }
    private val mBounds = Rect()

    private fun isTitle(position: Int): Boolean {
        if (position !in mDatas.indices) return false
        val bean = mDatas[position]
        if (!bean.isShowSuspension() || bean.baseIndexTag.isEmpty()) return false
        return position == 0 || bean.baseIndexTag != mDatas[position - 1].baseIndexTag
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
        if (isTitle(position)) outRect.set(0, mTitleHeight, 0, 0) else outRect.set(0, 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val position = params.viewLayoutPosition
            if (!isTitle(position)) continue
            val bottom = child.top - params.topMargin
            val top = bottom - mTitleHeight
            mPaint.color = COLOR_TITLE_BG
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), mPaint)
            val tag = mDatas[position].baseIndexTag
            mPaint.color = COLOR_TITLE_FONT
            mPaint.getTextBounds(tag, 0, tag.length, mBounds)
            c.drawText(
                tag,
                child.paddingLeft + left + 16 * density,
                (bottom - (mTitleHeight / 2 - mBounds.height() / 2)).toFloat(),
                mPaint
            )
        }
    }

    companion object {
        private val COLOR_TITLE_BG = Color.parseColor("#F5F5F5")
        private val COLOR_TITLE_FONT = Color.parseColor("#999999")
    }
}
