// Stand-in for SwipeBack (com.gw.swipeback): wraps an activity's content so dragging it away (from the left by default) finishes the activity.
package com.gw.swipeback

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

open class SwipeBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var direction = FROM_LEFT
    private var fromEdge = false
    private var maskAlpha = 125
    private var factor = 0.5f
    private var activity: Activity? = null
    private var content: View? = null
    private var fraction = 0f
    private var downAtEdge = true
    private val edgeSize = 20 * resources.displayMetrics.density

    private val horizontal get() = direction == FROM_LEFT || direction == FROM_RIGHT

    private val helper: ViewDragHelper = ViewDragHelper.create(this, 1f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = child === content && downAtEdge

        override fun getViewHorizontalDragRange(child: View) = if (horizontal) width else 0

        override fun getViewVerticalDragRange(child: View) = if (horizontal) 0 else height

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = when (direction) {
            FROM_LEFT -> left.coerceIn(0, width)
            FROM_RIGHT -> left.coerceIn(-width, 0)
            else -> 0
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = when (direction) {
            FROM_TOP -> top.coerceIn(0, height)
            FROM_BOTTOM -> top.coerceIn(-height, 0)
            else -> 0
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            fraction = if (horizontal) abs(left).toFloat() / width.coerceAtLeast(1) else abs(top).toFloat() / height.coerceAtLeast(1)
            invalidate()
            if (fraction >= 1f) activity?.let {
                it.finish()
                it.overridePendingTransition(0, 0)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val velocity = when (direction) {
                FROM_LEFT -> xvel
                FROM_RIGHT -> -xvel
                FROM_TOP -> yvel
                else -> -yvel
            }
            val away = fraction > factor || velocity > 2000 * resources.displayMetrics.density
            val sign = if (direction == FROM_LEFT || direction == FROM_TOP) 1 else -1
            val left = if (away && horizontal) sign * width else 0
            val top = if (away && !horizontal) sign * height else 0
            helper.settleCapturedViewAt(left, top)
            invalidate()
        }
    })

    fun setDirectionMode(mode: Int) {
        direction = mode
    }

    fun setSwipeFromEdge(fromEdge: Boolean) {
        this.fromEdge = fromEdge
    }

    fun setMaskAlpha(alpha: Int) {
        maskAlpha = alpha.coerceIn(0, 255)
    }

    fun setSwipeBackFactor(factor: Float) {
        this.factor = factor.coerceIn(0f, 1f)
    }

    open fun attachToActivity(activity: Activity) {
        this.activity = activity
        val decor = activity.window.decorView as ViewGroup
        val child = decor.getChildAt(0)
        decor.removeView(child)
        addView(child)
        decor.addView(this)
        content = child
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downAtEdge = !fromEdge || when (direction) {
                FROM_LEFT -> ev.x < edgeSize
                FROM_RIGHT -> ev.x > width - edgeSize
                FROM_TOP -> ev.y < edgeSize
                else -> ev.y > height - edgeSize
            }
        }
        return helper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        helper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (helper.continueSettling(true)) postInvalidateOnAnimation()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawColor(Color.argb((maskAlpha * (1 - fraction)).toInt(), 0, 0, 0))
        super.dispatchDraw(canvas)
    }

    private companion object {
        const val FROM_LEFT = 1
        const val FROM_RIGHT = 2
        const val FROM_TOP = 4
        const val FROM_BOTTOM = 8
    }
}

/** Lets the previous screen show through while this one is dragged away. */
class WxSwipeBackLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeBackLayout(context, attrs) {
    override fun attachToActivity(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.setTranslucent(true)
        super.attachToActivity(activity)
    }
}
