/*
 * Lays items out in a vertical linear list with vertical scrolling turned off, so the list cannot
 * scroll on its own.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLinearLayoutManager(private val activity: ClassQuestionDetailsActivity) : LinearLayoutManager(activity) {
    override fun canScrollVertically(): Boolean {// 禁止垂直滑动
        return false
    }
}
