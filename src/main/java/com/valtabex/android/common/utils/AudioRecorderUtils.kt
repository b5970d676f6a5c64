package com.valtabex.android.common.utils

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.valtabex.android.common.AppApplication
import java.io.File

/**
 * 录音：回调音量分贝与已录时长（毫秒），停止时回调文件路径
 */
class AudioRecorderUtils {
    private var mediaRecorder: MediaRecorder? = null
    private var filePath: String = ""
    private var startTime = 0L
    private var listener: OnAudioStatusUpdateListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val updateStatus = object : Runnable {
        override fun run() {
            val recorder = mediaRecorder ?: return
            val ratio = recorder.maxAmplitude.toDouble()
            val db = if (ratio > 1) 20 * Math.log10(ratio) else 0.0
            listener?.onUpdate(db, System.currentTimeMillis() - startTime)
            handler.postDelayed(this, SPACE)
        }
    }

    fun setOnAudioStatusUpdateListener(listener: OnAudioStatusUpdateListener) {
        this.listener = listener
    }

    fun startRecord() {
        if (mediaRecorder != null) return
        val context = AppApplication.instance
        val dir = File(context.externalCacheDir ?: context.cacheDir, "record")
        if (!dir.exists()) dir.mkdirs()
        filePath = File(dir, "${System.currentTimeMillis()}.m4a").absolutePath
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(filePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            recorder.release()
            return
        }
        mediaRecorder = recorder
        startTime = System.currentTimeMillis()
        handler.post(updateStatus)
    }

    fun stopRecord() {
        val recorder = mediaRecorder ?: return
        handler.removeCallbacks(updateStatus)
        var stopped = true
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            stopped = false
        }
        recorder.reset()
        recorder.release()
        mediaRecorder = null
        if (stopped) {
            listener?.onStop(filePath)
        } else {
            if (filePath.isNotEmpty()) File(filePath).delete()
            filePath = ""
            listener?.onFail()
        }
    }

    fun cancelRecord() {
        val recorder = mediaRecorder
        handler.removeCallbacks(updateStatus)
        if (recorder != null) {
            try {
                recorder.stop()
            } catch (e: RuntimeException) {
            }
            recorder.reset()
            recorder.release()
            mediaRecorder = null
        }
        if (filePath.isNotEmpty()) File(filePath).delete()
        filePath = ""
    }

    interface OnAudioStatusUpdateListener {
        /**
         * 录音中：分贝，时长（毫秒）
         */
        fun onUpdate(db: Double, time: Long)

        /**
         * 停止录音：文件路径
         */
        fun onStop(filePath: String)

        /**
         * 录音失败（没有录到数据），文件已删除
         */
        fun onFail() {}
    }

    companion object {
        private const val SPACE = 100L
    }
}
