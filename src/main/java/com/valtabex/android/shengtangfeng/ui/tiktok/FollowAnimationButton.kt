package com.valtabex.android.shengtangfeng.ui.tiktok

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 头像下的关注按钮：红底白色加号，关注时转成对勾并缩小消失
 */
class FollowAnimationButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FE2C55") }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private var followed = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        val r = minOf(w, h) / 2
        linePaint.strokeWidth = r / 5
        canvas.drawCircle(w / 2, h / 2, r, circlePaint)
        if (followed) {
            canvas.drawLine(w / 2 - r / 2, h / 2, w / 2 - r / 8, h / 2 + r / 3, linePaint)
            canvas.drawLine(w / 2 - r / 8, h / 2 + r / 3, w / 2 + r / 2, h / 2 - r / 3, linePaint)
        } else {
            canvas.drawLine(w / 2 - r / 2, h / 2, w / 2 + r / 2, h / 2, linePaint)
            canvas.drawLine(w / 2, h / 2 - r / 2, w / 2, h / 2 + r / 2, linePaint)
        }
    }

    /**
     * 动画结束后回调 onEnd，并恢复成加号，供列表复用
     */
    fun startFollowAnimation(onEnd: () -> Unit) {
        followed = true
        invalidate()
        animate().rotation(360f).scaleX(0f).scaleY(0f).setDuration(500)
            .withEndAction {
                onEnd()
                followed = false
                rotation = 0f
                scaleX = 1f
                scaleY = 1f
                invalidate()
            }
            .start()
    }
}
