/*
 * Lays items out in a five-column grid with vertical scrolling turned off, so the list cannot
 * scroll on its own.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import androidx.recyclerview.widget.GridLayoutManager

class NonScrollingGridLayoutManager(private val activity: ClassQuestionDetailsActivity) : GridLayoutManager(activity, 5) {
    override fun canScrollVertically(): Boolean {// 禁止垂直滑动
        return false
    }
}
