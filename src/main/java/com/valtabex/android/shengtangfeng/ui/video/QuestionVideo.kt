/*
 * Extends the JzvdStd player with share and download icons from its own layout and forwards their
 * clicks to callbacks the host registers. init routes both icons to this onClick, which lets the
 * base player handle the click first and then calls the matching stored callback, or does nothing
 * if none was set.
 */
package com.valtabex.android.shengtangfeng.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import cn.jzvd.JzvdStd
import com.valtabex.android.shengtangfeng.R

class QuestionVideo : JzvdStd {
    private var downloadListener: (() -> Unit)? = null
    private var shareListener: (() -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context) {
        super.init(context)
        findViewById<ImageView>(R.id.share).setOnClickListener(this)
        findViewById<ImageView>(R.id.download).setOnClickListener(this)
    }

    /**
     * 下载
     */
    fun onDownload(listener: (() -> Unit)) {
        downloadListener = listener
    }

    /**
     * 点击分享
     */
    fun onShare(listener: (() -> Unit)) {
        shareListener = listener
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.share -> {
                shareListener?.invoke()
            }
            R.id.download->{
                downloadListener?.invoke()
            }
        }
    }

    /**
     * The custom layout must contain views with ids share and download, because init looks both up
     * and calls them directly.
     */
    override fun getLayoutId(): Int {
        return R.layout.video_question_layout
    }
}
