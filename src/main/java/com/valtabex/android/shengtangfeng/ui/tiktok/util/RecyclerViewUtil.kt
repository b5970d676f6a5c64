package com.valtabex.android.shengtangfeng.ui.tiktok.util

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * 列表滑动时暂停图片加载，停下后恢复
 */
class RecyclerViewUtil {
    fun initScrollListener(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(recyclerView.context).resumeRequests()
                } else {
                    Glide.with(recyclerView.context).pauseRequests()
                }
            }
        })
    }
}
