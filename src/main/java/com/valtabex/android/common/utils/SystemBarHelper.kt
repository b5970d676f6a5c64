package com.valtabex.android.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式状态栏
 */
object SystemBarHelper {

    /**
     * 透明状态栏，内容延伸到状态栏下；alpha 为状态栏黑色遮罩的透明度
     */
    @JvmStatic
    @JvmOverloads
    fun immersiveStatusBar(activity: Activity, alpha: Float = 0f) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), 0, 0, 0)
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * 给 view 增加状态栏的高度与顶部内边距
     */
    @JvmStatic
    fun setHeightAndPadding(context: Context?, view: View) {
        if (context == null) return
        val statusBarHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }

    /**
     * 状态栏深色图标
     */
    @JvmStatic
    fun setStatusBarDarkMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}
