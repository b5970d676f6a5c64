package com.valtabex.android.shengtangfeng.ui.tiktok

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 单击暂停/继续，双击点赞（在点击处飘出红心）
 */
class LikeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var pauseListener: (() -> Unit)? = null
    private var likeListener: (() -> Unit)? = null

    private val gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                pauseListener?.invoke()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                showHeart(e.x, e.y)
                likeListener?.invoke()
                return true
            }
        })

    fun setOnPauseListener(listener: () -> Unit) {
        pauseListener = listener
    }

    fun setOnLikeListener(listener: () -> Unit) {
        likeListener = listener
    }

    // 触摸全部由本布局处理，播放器不再自己响应点击
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    private fun showHeart(x: Float, y: Float) {
        val size = (80 * resources.displayMetrics.density).toInt()
        val heart = TextView(context).apply {
            text = "❤"
            textSize = 60f
            gravity = Gravity.CENTER
            setTextColor(Color.RED)
        }
        addView(heart, LayoutParams(size, size))
        heart.x = x - size / 2f
        heart.y = y - size / 2f
        heart.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).translationYBy(-size.toFloat())
            .setDuration(600)
            .withEndAction { removeView(heart) }
            .start()
    }
}
