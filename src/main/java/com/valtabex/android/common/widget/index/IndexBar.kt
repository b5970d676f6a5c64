package com.valtabex.android.common.widget.index

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.promeg.pinyinhelper.Pinyin

/**
 * 右侧字母索引栏：按下字母时在 mPressedShowTextView 显示，并把列表滚动到该字母的第一项
 */
class IndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mIndexDatas: List<String> = DEFAULT_INDEX
    private var isNeedRealIndex = false
    private var mPressedShowTextView: TextView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mSourceDatas: List<BaseIndexPinyinBean>? = null
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#666666")
        textSize = 11 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    fun setmPressedShowTextView(mPressedShowTextView: TextView?): IndexBar {
        this.mPressedShowTextView = mPressedShowTextView
        return this
    }

    fun setNeedRealIndex(needRealIndex: Boolean): IndexBar {
        isNeedRealIndex = needRealIndex
        initIndexDatas()
        return this
    }

    fun setmLayoutManager(mLayoutManager: LinearLayoutManager): IndexBar {
        this.mLayoutManager = mLayoutManager
        return this
    }

    fun setmSourceDatas(mSourceDatas: List<BaseIndexPinyinBean>): IndexBar {
        this.mSourceDatas = mSourceDatas
        initIndexDatas()
        return this
    }

    private fun initIndexDatas() {
        val datas = mSourceDatas ?: return
        for (bean in datas) {
            if (bean.baseIndexTag.isEmpty() && bean.isNeedToPinyin()) {
                val pinyin = Pinyin.toPinyin(bean.getTarget(), "")
                bean.baseIndexPinyin = pinyin
                val first = pinyin.firstOrNull()?.uppercaseChar()
                bean.baseIndexTag = if (first != null && first in 'A'..'Z') first.toString() else "#"
            }
        }
        mIndexDatas = if (isNeedRealIndex) {
            datas.map { it.baseIndexTag }.filter { it.isNotEmpty() }.distinct()
        } else {
            DEFAULT_INDEX
        }
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (mIndexDatas.isEmpty()) return
        val itemHeight = (height - paddingTop - paddingBottom).toFloat() / mIndexDatas.size
        val fm = mPaint.fontMetrics
        mIndexDatas.forEachIndexed { i, index ->
            val baseline = paddingTop + itemHeight * i + itemHeight / 2 - (fm.ascent + fm.descent) / 2
            canvas.drawText(index, width / 2f, baseline, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mIndexDatas.isEmpty()) return super.onTouchEvent(event)
        val itemHeight = (height - paddingTop - paddingBottom).toFloat() / mIndexDatas.size
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val i = ((event.y - paddingTop) / itemHeight).toInt().coerceIn(0, mIndexDatas.size - 1)
                val index = mIndexDatas[i]
                mPressedShowTextView?.apply {
                    visibility = VISIBLE
                    text = index
                }
                val position = mSourceDatas?.indexOfFirst { it.baseIndexTag == index } ?: -1
                if (position != -1) mLayoutManager?.scrollToPositionWithOffset(position, 0)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mPressedShowTextView?.visibility = GONE
                performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    companion object {
        private val DEFAULT_INDEX = ('A'..'Z').map { it.toString() } + "#"
    }
}
