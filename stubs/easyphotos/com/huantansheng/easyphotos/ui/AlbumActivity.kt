// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the album screen over the device's MediaStore pictures (and videos), and the camera capture.
package com.huantansheng.easyphotos.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.BaseColumns
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File

class AlbumActivity : Activity() {
    companion object {
        const val EXTRA_SHOW_CAMERA = "easyphotos.showCamera"
        const val EXTRA_CAMERA_ONLY = "easyphotos.cameraOnly"
        const val EXTRA_AUTHORITY = "easyphotos.authority"
        const val EXTRA_COUNT = "easyphotos.count"
        const val EXTRA_VIDEO = "easyphotos.video"
        const val EXTRA_FILTER = "easyphotos.filter"
        private const val REQUEST_CAPTURE = 0x5e1
        private const val STATE_CAPTURE = "easyphotos.capture"
    }

    private val items = ArrayList<Photo>()
    private val selected = ArrayList<Photo>()
    private var count = 1
    private var captureFile: File? = null
    private lateinit var done: TextView
    private lateinit var grid: RecyclerView

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        captureFile = savedInstanceState?.getString(STATE_CAPTURE)?.let(::File)
        count = intent.getIntExtra(EXTRA_COUNT, 1).coerceAtLeast(1)
        if (intent.getBooleanExtra(EXTRA_CAMERA_ONLY, false)) {
            if (savedInstanceState == null) capture()
            return
        }
        val filter = intent.getStringExtra(EXTRA_FILTER)
        val found = ArrayList<Pair<Long, Photo>>()
        if (filter != "video") load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found)
        if (filter == "video" || intent.getBooleanExtra(EXTRA_VIDEO, false)) load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, found)
        found.sortByDescending { it.first }
        items += found.map { it.second }

        val bar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(0xFF222222.toInt())
        }
        fun barText(text: String) = TextView(this).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 16f
            setPadding(dp(16), 0, dp(16), 0)
        }
        bar.addView(barText("取消").apply { setOnClickListener { finish() } })
        bar.addView(barText(if (filter == "video") "视频" else "相册").apply { gravity = Gravity.CENTER }, LinearLayout.LayoutParams(0, -2, 1f))
        done = barText("")
        done.setOnClickListener { if (selected.isNotEmpty()) finishWith(ArrayList(selected)) }
        bar.addView(done)
        updateDone()
        grid = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@AlbumActivity, 3)
            adapter = Adapter(intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, -1, dp(48))
            addView(grid, LinearLayout.LayoutParams(-1, 0, 1f))
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureFile?.let { outState.putString(STATE_CAPTURE, it.absolutePath) }
    }

    private fun load(uri: Uri, into: MutableList<Pair<Long, Photo>>) {
        val cols = arrayOf(
            BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED,
        )
        try {
            contentResolver.query(uri, cols, null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    val path = c.getString(1) ?: continue
                    val photo = Photo(c.getString(2) ?: File(path).name, ContentUris.withAppendedId(uri, c.getLong(0)), path, c.getString(3) ?: "")
                    into += c.getLong(4) to photo
                }
            }
        } catch (e: SecurityException) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateDone() {
        done.text = "完成(${selected.size}/$count)"
    }

    private fun toggle(photo: Photo) {
        when {
            selected.remove(photo) -> Unit
            selected.size >= count -> Toast.makeText(this, "最多只能选择${count}个", Toast.LENGTH_SHORT).show()
            else -> selected += photo
        }
        updateDone()
        grid.adapter?.notifyDataSetChanged()
    }

    private fun capture() {
        val file = File(cacheDir, "camera/IMG_${System.currentTimeMillis()}.jpg").apply { parentFile?.mkdirs() }
        val authority = intent.getStringExtra(EXTRA_AUTHORITY)
        val uri = if (authority != null) FileProvider.getUriForFile(this, authority, file) else Uri.fromFile(file)
        captureFile = file
        val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(capture, REQUEST_CAPTURE)
        } catch (e: RuntimeException) {
            if (e !is ActivityNotFoundException && e !is SecurityException) throw e
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show()
            if (intent.getBooleanExtra(EXTRA_CAMERA_ONLY, false)) finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) return
        val file = captureFile
        if (resultCode == RESULT_OK && file != null && file.length() > 0) {
            val authority = intent.getStringExtra(EXTRA_AUTHORITY)
            val uri = if (authority != null) FileProvider.getUriForFile(this, authority, file) else Uri.fromFile(file)
            finishWith(arrayListOf(Photo(file.name, uri, file.absolutePath, "image/jpeg")))
        } else if (intent.getBooleanExtra(EXTRA_CAMERA_ONLY, false)) {
            finish()
        }
    }

    private fun finishWith(photos: ArrayList<Photo>) {
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos))
        finish()
    }

    private inner class Adapter(private val showCamera: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val offset = if (showCamera) 1 else 0

        override fun getItemCount() = items.size + offset

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(-1, resources.displayMetrics.widthPixels / 3)
                setPadding(dp(1), dp(1), dp(1), dp(1))
            }
            cell.addView(ImageView(parent.context).apply { setBackgroundColor(0xFFDDDDDD.toInt()) }, -1, -1)
            cell.addView(TextView(parent.context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 12f
            }, FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP or Gravity.END))
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as FrameLayout
            val image = cell.getChildAt(0) as ImageView
            val mark = cell.getChildAt(1) as TextView
            if (position < offset) {
                image.scaleType = ImageView.ScaleType.CENTER
                image.setImageResource(android.R.drawable.ic_menu_camera)
                mark.text = ""
                mark.background = null
                cell.setOnClickListener { capture() }
                return
            }
            val photo = items[position - offset]
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            EasyPhotos.imageEngine?.loadPhoto(this@AlbumActivity, photo.uri, image) ?: image.setImageURI(photo.uri)
            val index = selected.indexOf(photo)
            mark.text = if (index >= 0) "${index + 1}" else if (photo.type.startsWith("video")) "▶" else ""
            mark.setBackgroundColor(if (index >= 0) 0xFF2E8DF9.toInt() else 0x66000000)
            cell.setOnClickListener { toggle(photo) }
        }
    }
}
