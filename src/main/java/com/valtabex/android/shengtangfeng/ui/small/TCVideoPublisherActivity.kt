/*
 * Shows the publish view for an edited video: onCreate reads the video path, cover path and
 * "nocache" flag from the intent and passes them to the view. When the view reports a finished
 * upload, an event with state RELEASE_SMALL_VIDEO_OK is posted and the next screen opens with the
 * returned video and cover URLs, while a cancel just finishes. onEventMessage closes this screen
 * when that state arrives, and onDestroy releases the view.
 */
package com.valtabex.android.shengtangfeng.ui.small

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.event.EventMessage
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.MainActivity
import com.tencent.qcloud.ugckit.UGCKitVideoPublish
import com.tencent.qcloud.ugckit.UGCKitVideoPublish.OnPublishListener

class TCVideoPublisherActivity : BaseActivity() {
    /**
     * Assigned in onCreate and used again in onDestroy, so release() assumes onCreate got past the
     * lookup.
     */
    private lateinit var mUGCKitVideoPublish :UGCKitVideoPublish
    private var mVideoPath = ""
    private  var mCoverPath = ""
    private var mDisableCache = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContentView because requestWindowFeature is rejected once content has
        // been set.
        initWindowParam()
        setContentView(R.layout.activity_video_publisher)
        // Missing extras become empty strings, so the view always receives non-null paths.
        mVideoPath = intent.getStringExtra("key_video_editer_path")?:""
        mCoverPath = intent.getStringExtra("coverpath")?:""
        mDisableCache = intent.getBooleanExtra("nocache", false)
        mUGCKitVideoPublish = findViewById<View>(R.id.video_publish_layout) as UGCKitVideoPublish
        mUGCKitVideoPublish.setPublishPath(mVideoPath, mCoverPath)
        mUGCKitVideoPublish.setCacheEnable(mDisableCache)
        mUGCKitVideoPublish.setOnPublishListener(object : OnPublishListener {
            override fun onPublishComplete(videoUrl: String, coverUrl: String) {
               loge("短视频发布成功")
                // This is the state onEventMessage answers with finish(), so this screen closes
                // through that event rather than by a direct finish() here.
                postEvent(EventMessage.EventState.RELEASE_SMALL_VIDEO_OK,"")
                Internals.internalStartActivity(this@TCVideoPublisherActivity,
                        ReleaseSmallVideoActivity::class.java,
                        arrayOf("video_url" to videoUrl,
                        "cover_url" to coverUrl))
            }

            override fun onPublishCancel() {
                loge("短视频发布取消")
                finish()
            }
        })
    }


    override fun onEventMessage(message: EventMessage) {
        when (message.state) {
            EventMessage.EventState.RELEASE_SMALL_VIDEO_OK -> {//发送一条消息 关闭此界面
                finish()
            }
            else -> {}
        }
    }

    private fun initWindowParam() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun backToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        mUGCKitVideoPublish.release()
    }
}
