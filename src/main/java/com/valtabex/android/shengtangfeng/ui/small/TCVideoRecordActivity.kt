package com.valtabex.android.shengtangfeng.ui.small

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.FileProvider
import com.valtabex.android.common.Internals
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.shengtangfeng.R
import splitties.toast.toast
import java.io.File

/**
 * 小视频：用相机拍摄或从相册选择，然后进入编辑
 */
class TCVideoRecordActivity : BaseActionBarActivity() {
    private var recordFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_record)
        setActionBarTitle("拍摄")
        recordFile = savedInstanceState?.getString(RECORD_FILE)?.let { File(it) }
        findViewById<TextView>(R.id.recordBtn).setOnClickListener {
            addDisposable(mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe { granted -> if (granted) record() })
        }
        findViewById<TextView>(R.id.pickBtn).setOnClickListener {
            Internals.internalStartActivityForResult(this, TCTripleRecordVideoPickerActivity::class.java, REQUEST_PICK, arrayOf())
        }
    }

    private fun record() {
        val dir = File(getExternalFilesDir(null), "TXUGC").apply { mkdirs() }
        val file = File(dir, "record_${System.currentTimeMillis()}.mp4")
        recordFile = file
        val uri = FileProvider.getUriForFile(this, "com.valtabex.android.shengtangfeng.fileprovider", file)
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_RECORD)
        } catch (e: ActivityNotFoundException) {
            toast("无法打开相机")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        recordFile?.let { outState.putString(RECORD_FILE, it.absolutePath) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val path = when (requestCode) {
            REQUEST_RECORD -> recordFile?.takeIf { it.length() > 0 }?.absolutePath
            REQUEST_PICK -> data?.getStringExtra("file")
            else -> null
        } ?: return
        Internals.internalStartActivity(this, TCVideoEditorActivity::class.java, arrayOf("key_video_editer_path" to path))
        finish()
    }

    companion object {
        private const val REQUEST_RECORD = 200
        private const val REQUEST_PICK = 100
        private const val RECORD_FILE = "record_file"
    }
}
