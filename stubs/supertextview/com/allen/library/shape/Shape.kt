// Stand-in for SuperTextView's shape views (com.allen.library.shape): plain Android views whose ShapeBuilder recolours a GradientDrawable background.
package com.allen.library.shape

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.roundToInt

class ShapeBuilder {
    private var solid: Int? = null
    private var stroke: Int? = null

    fun setShapeSolidColor(color: Int): ShapeBuilder = apply { solid = color }

    fun setShapeStrokeColor(color: Int): ShapeBuilder = apply { stroke = color }

    /** Keeps the view's own GradientDrawable (corners, stroke) where it has one, and sets the colours given. */
    fun into(view: View) {
        val drawable = view.background?.mutate() as? GradientDrawable ?: GradientDrawable()
        solid?.let { drawable.setColor(it) }
        stroke?.let { drawable.setStroke(view.resources.displayMetrics.density.roundToInt().coerceAtLeast(1), it) }
        view.background = drawable
    }
}

class ShapeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var shapeBuilder: ShapeBuilder? = ShapeBuilder()
}

class ShapeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    var shapeBuilder: ShapeBuilder? = ShapeBuilder()
}

class ShapeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var shapeBuilder: ShapeBuilder? = ShapeBuilder()
}

class ShapeFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var shapeBuilder: ShapeBuilder? = ShapeBuilder()
}

class ShapeConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    var shapeBuilder: ShapeBuilder? = ShapeBuilder()
}
