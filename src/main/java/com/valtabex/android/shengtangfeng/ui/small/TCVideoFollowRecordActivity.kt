/*
 * Runs a follow-along recording screen on the UGCKit mix-record view, which gets the clip to
 * follow from the launching intent as a one-item list. The view's camera session is started in
 * onStart only once camera and audio permission are held, stopped in onStop and released in
 * onDestroy. Picking another clip goes out to a picker with request code 100 and comes back in
 * onActivityResult. A finished recording is handed to the editor screen before this one closes.
 */
package com.valtabex.android.shengtangfeng.ui.small

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.shengtangfeng.R
import com.tencent.qcloud.ugckit.UGCKitVideoMixRecord
import com.tencent.qcloud.ugckit.basic.UGCKitResult
import com.tencent.qcloud.ugckit.module.mixrecord.IVideoMixRecordKit.MixRecordActionT
import com.tencent.qcloud.ugckit.module.mixrecord.IVideoMixRecordKit.OnMixRecordListener
import com.tencent.qcloud.ugckit.module.mixrecord.MixRecordActionData
import com.tencent.qcloud.ugckit.module.mixrecord.MixRecordConfigBuildInfo

class TCVideoFollowRecordActivity : BaseActivity() {
    /**
     * Filled by initData before onCreate builds the mix list, and never empty after that because a
     * missing extra falls back to a fixed path.
     */
    private var mFollowShotVideoPath = ""

    /**
     * Looked up again on every access, so it may only be read after setContentView; before that no
     * view is found and the non-null type makes the access fail.
     */
    private val mUGCKitVideoFollowRecord: UGCKitVideoMixRecord
        get() = findViewById(R.id.mUGCKitVideoFollowRecord)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first because requestWindowFeature must be called before content is set, and
        // setTheme also precedes setContentView so the inflated layout uses that theme.
        initWindowParam()
        setTheme(R.style.MixRecordActivityTheme)
        // Must run before the list below is built, or the empty default path would be passed to
        // the view.
        initData()
        setContentView(R.layout.activity_video_chorus)
        val mixRecordInfoList = ArrayList<String>()
        mixRecordInfoList.add(mFollowShotVideoPath)
        val mixRecordInfo = MixRecordConfigBuildInfo(
                mixRecordInfoList, 0, 1440, 1280, 0)
        mUGCKitVideoFollowRecord.setMixRecordInfo(mixRecordInfo)
        mUGCKitVideoFollowRecord.titleBar.setOnBackClickListener { finish() }
        mUGCKitVideoFollowRecord.setOnMixRecordListener(object : OnMixRecordListener {
            override fun onMixRecordCanceled() {
                finish()
            }

            override fun onMixRecordCompleted(ugcKitResult: UGCKitResult) {
                // Opens the editor with the output path, then finishes so backing out of the
                // editor skips this recorder.
                startEditActivity(ugcKitResult)
                finish()
            }

            override fun onMixRecordAction(actionT: MixRecordActionT, obj: Any) {
                // Only the select action is handled and all others are ignored; request code 100
                // is the one onActivityResult matches.
                if (actionT == MixRecordActionT.MIX_RECORD_ACTION_T_SELECT) {
                    val data = obj as MixRecordActionData
                    Internals.internalStartActivityForResult(this@TCVideoFollowRecordActivity, TCTripleRecordVideoPickerActivity::class.java, 100, arrayOf())
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null intent are checked; the new path comes from the
        // picker's "file" extra.
        if (requestCode == 100 && data != null) {
            val selectFilePath = data.getStringExtra("file")
            mUGCKitVideoFollowRecord.updateMixFile(-1, selectFilePath)
        }
    }

    private fun startEditActivity(ugcKitResult: UGCKitResult) {
        Internals.internalStartActivity(this, TCVideoEditorActivity::class.java,
                arrayOf("key_video_editer_path" to ugcKitResult.outputPath))
    }

    private fun initData() {
        mFollowShotVideoPath = intent.getStringExtra("key_video_editer_path")
                ?: "/storage/emulated/0/Android/data/com.valtabex.android.shengtangfeng/files/TXUGC/ss2W2I8oIn4A.mp4"

        loge("mFollowShotVideoPath: $mFollowShotVideoPath")
    }

    private fun initWindowParam() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onStart() {
        super.onStart()
        // Without permission this requests it and skips start(); since onStart runs on every
        // return to the foreground, the check repeats each time.
        if (hasPermission()) {
            mUGCKitVideoFollowRecord.start()
        }
    }

    override fun onStop() {
        super.onStop()
        mUGCKitVideoFollowRecord.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mUGCKitVideoFollowRecord.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mUGCKitVideoFollowRecord.screenOrientationChange()
    }

    override fun onBackPressed() {
        // super is not called, so back does not finish the activity here; the kit decides, and
        // finish() happens in the cancel or back-click callbacks.
        mUGCKitVideoFollowRecord.backPressed()
    }

    private fun hasPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only what is still missing, so with camera granted and audio denied just
            // RECORD_AUDIO is requested. Below API 23 the method returns true directly.
            val needPermissions: MutableList<String> = ArrayList()
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.RECORD_AUDIO)
            }
            // While a request is pending this returns false and onStart skips start().
            // onRequestPermissionsResult starts recording once every result comes back
            // granted.
            if (needPermissions.size != 0) {
                ActivityCompat.requestPermissions(this, needPermissions.toTypedArray(), 100)
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result array, as when the request is interrupted, leaves recording stopped;
        // start() runs only if every requested permission was granted.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            mUGCKitVideoFollowRecord.start()
    }
}
