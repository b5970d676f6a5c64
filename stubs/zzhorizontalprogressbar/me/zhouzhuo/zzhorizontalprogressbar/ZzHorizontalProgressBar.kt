// Stand-in for ZzHorizontalProgressBar (me.zhouzhuo.zzhorizontalprogressbar): Android's horizontal ProgressBar (setMax/setProgress).
package me.zhouzhuo.zzhorizontalprogressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class ZzHorizontalProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, 0, android.R.style.Widget_Material_ProgressBar_Horizontal)
