package com.valtabex.android.shengtangfeng.ui.tiktok

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

/**
 * 小视频全屏播放器：不显示标题栏和进度栏，播放中也不显示开始按钮
 */
class JzvdStdTikTok : JzvdStd {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        topContainer.visibility = View.GONE
        bottomContainer.visibility = View.GONE
        bottomProgressBar.visibility = View.GONE
    }

    override fun setAllControlsVisiblity(
        topCon: Int,
        bottomCon: Int,
        startBtn: Int,
        loadingPro: Int,
        posterImg: Int,
        bottomPro: Int,
        retryLayout: Int
    ) {
        super.setAllControlsVisiblity(
            View.GONE,
            View.GONE,
            if (state == Jzvd.STATE_PLAYING) View.GONE else startBtn,
            loadingPro,
            posterImg,
            View.GONE,
            retryLayout
        )
    }

    override fun dissmissControlView() {
        super.dissmissControlView()
        post { bottomProgressBar.visibility = View.GONE }
    }
}
