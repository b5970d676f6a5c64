package com.valtabex.android.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * 内容高度随可见区域（软键盘、底部导航栏）调整
 */
object AndroidBottomSoftBar {

    @JvmStatic
    fun assistActivity(content: View, activity: Activity?) {
        var usableHeightPrevious = 0
        content.viewTreeObserver.addOnGlobalLayoutListener {
            if (activity == null || activity.isFinishing) return@addOnGlobalLayoutListener
            val rect = Rect()
            content.getWindowVisibleDisplayFrame(rect)
            val location = IntArray(2)
            content.getLocationOnScreen(location)
            val usableHeightNow = rect.bottom - location[1]
            val params = content.layoutParams
            if (params != null && usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
                params.height = usableHeightNow
                content.requestLayout()
                usableHeightPrevious = usableHeightNow
            }
        }
    }
}
