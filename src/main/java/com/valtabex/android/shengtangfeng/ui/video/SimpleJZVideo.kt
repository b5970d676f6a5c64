package com.valtabex.android.shengtangfeng.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.jzvd.JzvdStd

/**
 * 启动广告视频：不显示任何控件，播放结束回调 true，出错回调 false
 */
class SimpleJZVideo : JzvdStd {
    private var onCompleteListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setOnCompleteListener(listener: (Boolean) -> Unit) {
        onCompleteListener = listener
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
            View.GONE, View.GONE, View.GONE, loadingPro, posterImg, View.GONE, View.GONE
        )
    }

    override fun dissmissControlView() {
        super.dissmissControlView()
        post { bottomProgressBar.visibility = View.GONE }
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        onCompleteListener?.invoke(true)
    }

    override fun onStateError() {
        super.onStateError()
        onCompleteListener?.invoke(false)
    }
}
