package com.valtabex.android.shengtangfeng.ui.small

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.loadImage
import com.valtabex.android.shengtangfeng.R
import java.io.File
import java.io.FileOutputStream

/**
 * 预览 "key_video_editer_path" 的视频并取首帧作封面，下一步进入发布
 */
class TCVideoEditorActivity : BaseActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_editor)
        setActionBarTitle("编辑")
        val videoPath = intent.getStringExtra("key_video_editer_path") ?: ""
        val coverPath = saveCover(videoPath)
        findViewById<JzvdStd>(R.id.videoPlayer).setUp(videoPath, "", Jzvd.SCREEN_NORMAL)
        if (coverPath.isNotEmpty()) {
            loadImage(File(coverPath), findViewById<ImageView>(R.id.coverImage))
        }
        findViewById<TextView>(R.id.next).setOnClickListener {
            Internals.internalStartActivity(
                this, TCVideoPublisherActivity::class.java,
                arrayOf("key_video_editer_path" to videoPath, "coverpath" to coverPath)
            )
            finish()
        }
    }

    /**
     * 视频首帧存为 jpg，取不到时返回空串
     */
    private fun saveCover(videoPath: String): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            val bitmap = retriever.frameAtTime ?: return ""
            val file = File(cacheDir, "cover_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: RuntimeException) {
            ""
        } finally {
            retriever.release()
        }
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }
}
