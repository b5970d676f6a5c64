// Stand-in for BadgeView (q.rorbin.badgeview): a number badge drawn in the target view's overlay at its top-right corner.
package q.rorbin.badgeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

interface Badge {
    fun bindTarget(targetView: View): Badge
    fun setBadgeNumber(badgeNum: Int): Badge
    fun setBadgeBackgroundColor(color: Int): Badge
    fun setBadgeTextColor(color: Int): Badge
    fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean): Badge
}

class QBadgeView(context: Context) : Badge {
    private val density = context.resources.displayMetrics.density
    private var target: View? = null
    private var number = 0
    private var offsetX = 1 * density
    private var offsetY = 1 * density
    private val background = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE84E40.toInt() }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 11 * context.resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    private val drawable = object : Drawable() {
        override fun draw(canvas: Canvas) {
            if (number <= 0) return
            val label = if (number > 99) "99+" else number.toString()
            val h = text.textSize + 4 * density
            val w = maxOf(h, text.measureText(label) + 8 * density)
            val right = bounds.right - offsetX
            val rect = RectF(right - w, bounds.top + offsetY, right, bounds.top + offsetY + h)
            canvas.drawRoundRect(rect, h / 2, h / 2, background)
            canvas.drawText(label, rect.centerX(), rect.centerY() - (text.descent() + text.ascent()) / 2, text)
        }

        override fun setAlpha(alpha: Int) = Unit
        override fun setColorFilter(colorFilter: ColorFilter?) = Unit

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    private val relayout = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> drawable.setBounds(0, 0, v.width, v.height) }

    override fun bindTarget(targetView: View): Badge = apply {
        target?.let {
            it.overlay.remove(drawable)
            it.removeOnLayoutChangeListener(relayout)
        }
        target = targetView
        drawable.setBounds(0, 0, targetView.width, targetView.height)
        targetView.overlay.add(drawable)
        targetView.addOnLayoutChangeListener(relayout)
    }

    override fun setBadgeNumber(badgeNum: Int): Badge = apply { number = badgeNum; refresh() }

    override fun setBadgeBackgroundColor(color: Int): Badge = apply { background.color = color; refresh() }

    override fun setBadgeTextColor(color: Int): Badge = apply { text.color = color; refresh() }

    override fun setGravityOffset(offsetX: Float, offsetY: Float, isDpValue: Boolean): Badge = apply {
        val scale = if (isDpValue) density else 1f
        this.offsetX = offsetX * scale
        this.offsetY = offsetY * scale
        refresh()
    }

    private fun refresh() {
        drawable.invalidateSelf()
        target?.invalidate()
    }
}
