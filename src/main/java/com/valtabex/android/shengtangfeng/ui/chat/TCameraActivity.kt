package com.valtabex.android.shengtangfeng.ui.chat

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import java.io.File

/**
 * 聊天拍照（camera_type 257）或录像（258），结果交给 CameraActivity.mCallBack：
 * 照片为文件路径，视频为带 camera_image_path、camera_video_path、image_width、image_height、video_time 的 Intent
 */
class TCameraActivity : CameraActivity() {
    private lateinit var file: File
    private var isVideo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isVideo = intent.getIntExtra("camera_type", 257) == 258
        file = File(savedInstanceState?.getString("file") ?: File(cacheDir, "camera/${System.currentTimeMillis()}" + if (isVideo) ".mp4" else ".jpg").path)
        if (savedInstanceState != null) return
        file.parentFile?.mkdirs()
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val capture = Intent(if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(capture, 1)
        } catch (e: RuntimeException) {
            if (e !is ActivityNotFoundException && e !is SecurityException) throw e
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("file", file.path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && file.length() > 0) {
            if (isVideo) videoResult() else mCallBack?.onSuccess(file.absolutePath)
        }
        finish()
    }

    private fun videoResult() {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            val frame = retriever.frameAtTime
            val thumb = File(file.parentFile, file.nameWithoutExtension + ".jpg")
            frame?.let { bitmap -> thumb.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
            mCallBack?.onSuccess(Intent()
                .putExtra("camera_image_path", thumb.absolutePath)
                .putExtra("camera_video_path", file.absolutePath)
                .putExtra("image_width", frame?.width ?: 0)
                .putExtra("image_height", frame?.height ?: 0)
                .putExtra("video_time", duration))
        } catch (e: RuntimeException) {
            mCallBack?.onError("camera", -1, e.message ?: "")
        } finally {
            retriever.release()
        }
    }
}
