package com.valtabex.android.common.widget

import android.content.Context
import android.util.AttributeSet

/**
 * 圆形图片
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : de.hdodenhof.circleimageview.CircleImageView(context, attrs, defStyle)
