/*
 * Plays a released video with Jzvd, reading the URL, poster, avatar, author name, date and title
 * from intent extras. Playback starts as soon as the view is built. The lifecycle and back-press
 * overrides forward to Jzvd, so its playback and full-screen state follow the activity.
 */
package com.valtabex.android.shengtangfeng.ui.my.release

import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.jzvd.Jzvd
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.R
import kotlinx.android.synthetic.main.activity_release_video_details.*

class ReleaseVideoDetailsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies when the layout is inflated.
        setTheme(R.style.AppTheme)
        fix8Crash(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_video_details)
        back_layout.setOnClickListener { onBackPressed() }

        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)

        name.text = intent.getStringExtra("name")
        date.text = intent.getStringExtra("date")
        video_title.text = intent.getStringExtra("title")

        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)

        videoPlayer.setUp(intent.getStringExtra("url"), "", 0)

        loadImage(intent.getStringExtra("image"), videoPlayer.posterImageView)
        loadImage(intent.getStringExtra("headImage"), headImage)

        videoPlayer.startVideo()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On Android O and later, orientation requests are ignored whenever
        // isTranslucentOrFloating returns true for this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    override fun onResume() {
        super.onResume()
        Jzvd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause()
    }

    override fun onBackPressed() {
        // Jzvd handles the back press first; if it returns true, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }
}
