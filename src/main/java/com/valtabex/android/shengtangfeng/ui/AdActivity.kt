/*
 * Shows a launch ad returned by LoginViewModel.getSplashAd, then opens MainActivity and finishes.
 * onCreate wires two exits (a button and video completion) and calls getData, which picks image or
 * video from the ad URL. onResume then either starts a countdown for an image or resumes playback
 * for a video. The countdown subscription lives in compositeDisposable, which onStop clears and
 * onResume refills.
 */
package com.valtabex.android.shengtangfeng.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import cn.jzvd.Jzvd
import com.allen.library.shape.ShapeTextView
import com.valtabex.android.common.ActivityCollector
import com.valtabex.android.common.Constant
import com.valtabex.android.common.Internals
import com.valtabex.android.common.loadImage
import com.valtabex.android.common.utils.RxTimeHelper
import com.valtabex.android.shengtangfeng.R
import com.valtabex.android.shengtangfeng.ui.login.LoginViewModel
import com.valtabex.android.shengtangfeng.ui.video.SimpleJZVideo
import io.reactivex.disposables.CompositeDisposable

/**
 *启动广告页
 */
class AdActivity : AppCompatActivity() {
    private val compositeDisposable = CompositeDisposable()
    /**
     * The subscriber overwrites this with each emitted value, so a countdown restarted in onResume
     * continues from the last value received rather than from 3.
     */
    private var countTime = 3
    /**
     * Defaults to true, so the first onResume starts the countdown before the ad response arrives;
     * getData clears it if the ad is a video.
     */
    private var isImage = true
    private val viewModel by viewModels<LoginViewModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so it is in place before any other setup runs.
        Constant.APP_CLIENT_TYPE = 1
        super.onCreate(savedInstanceState)
        ActivityCollector.addActivity(this)
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_ad)
        // Launched again from the launcher while the task already exists: drop this instance
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    finish()
                    return
                }
            }
        }

        findViewById<ShapeTextView>(R.id.btn)?.setOnClickListener {
            Internals.internalStartActivity(this@AdActivity, MainActivity::class.java, arrayOf())
            finish()
        }
        findViewById<SimpleJZVideo>(R.id.videoPlayer)?.setOnCompleteListener {
            if (it) {
                Internals.internalStartActivity(this@AdActivity, MainActivity::class.java, arrayOf())
                finish()
            }
        }
        getData()
    }

    private fun getData() {
        viewModel.getSplashAd {
            if (it.data != null) {
                // The check is case-sensitive: a URL containing "MP4" counts as video, while one
                // ending in ".mp4" takes the image path.
                isImage = !it.data!!.image.contains("MP4")
                if (isImage) {
                    it.data?.image.loadImage(findViewById<ImageView>(R.id.image))
                    findViewById<SimpleJZVideo>(R.id.videoPlayer).visibility = View.GONE
                } else {
                    // Cancels the image countdown already started by onResume so it cannot end a
                    // playing video.
                    compositeDisposable.clear()
                    findViewById<ImageView>(R.id.image).visibility = View.GONE
                    findViewById<SimpleJZVideo>(R.id.videoPlayer).setUp(it.data?.image, "", 0)
                    findViewById<SimpleJZVideo>(R.id.videoPlayer).startVideo()
                    // Assigned after startVideo and reads the optional "seek" extra, which
                    // defaults to 0.
                    findViewById<SimpleJZVideo>(R.id.videoPlayer).seekToInAdvance =
                        intent.getLongExtra("seek", 0)
                }
            }
        }


    }

    override fun onPause() {
        super.onPause()
        // Pauses the ad video while the screen is not in front.
        Jzvd.goOnPlayOnPause()
    }


    override fun onResume() {
        super.onResume()
        //设置启动页倒计时
        if (isImage) {
            compositeDisposable.add(RxTimeHelper.countdown(countTime)
                .subscribe { integer ->
                    countTime = integer
                    if (countTime <= 0) {
                        Internals.internalStartActivity(this@AdActivity, MainActivity::class.java, arrayOf())
                        finish()
                    }
                })

        } else {
            Jzvd.goOnPlayOnResume()
        }
    }

    /**
     * Left empty so Back cannot skip the ad.
     */
    override fun onBackPressed() {

    }

    override fun onStop() {
        super.onStop()
        // Disposes the countdown so it cannot open MainActivity while stopped; onResume subscribes
        // a new one.
        compositeDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees all video players before the activity is unregistered.
        Jzvd.releaseAllVideos()
        ActivityCollector.removeActivity(this)
    }
}
