package com.valtabex.android.shengtangfeng.ui.tiktok

interface OnViewPagerListener {
    /** 第一页布局完成 */
    fun onInitComplete()

    /** 页面离开屏幕，isNext 为向后翻页 */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** 停在某一页，isBottom 为最后一页 */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
