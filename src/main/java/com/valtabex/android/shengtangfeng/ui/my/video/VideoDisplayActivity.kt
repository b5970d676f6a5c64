package com.valtabex.android.shengtangfeng.ui.my.video

import android.os.Bundle
import cn.jzvd.Jzvd
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.shengtangfeng.R
import kotlinx.android.synthetic.main.activity_video_display.*

/**
 * 使用教程视频，播放 "url"
 */
class VideoDisplayActivity : BaseActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_display)
        setActionBarTitle("使用教程")
        videoPlayer.setUp(intent.getStringExtra("url"), "", Jzvd.SCREEN_NORMAL)
        videoPlayer.startVideo()
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }
}
