// Stand-in for EasyPhotos (com.huantansheng.easyphotos): opens the album or the camera and returns the chosen Photos.
package com.huantansheng.easyphotos

import android.app.Activity
import android.content.Intent
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.ui.AlbumActivity

object EasyPhotos {
    const val RESULT_PHOTOS = "keyOfEasyPhotosResult"

    internal var imageEngine: ImageEngine? = null

    @JvmStatic
    fun createAlbum(activity: Activity, isShowCamera: Boolean, imageEngine: ImageEngine): Builder {
        this.imageEngine = imageEngine
        return Builder(activity).also { it.intent.putExtra(AlbumActivity.EXTRA_SHOW_CAMERA, isShowCamera) }
    }

    @JvmStatic
    fun createCamera(activity: Activity): Builder =
        Builder(activity).also { it.intent.putExtra(AlbumActivity.EXTRA_CAMERA_ONLY, true) }

    class Builder internal constructor(private val activity: Activity) {
        internal val intent = Intent(activity, AlbumActivity::class.java)

        fun setFileProviderAuthority(authority: String) = apply { intent.putExtra(AlbumActivity.EXTRA_AUTHORITY, authority) }

        fun setCount(count: Int) = apply { intent.putExtra(AlbumActivity.EXTRA_COUNT, count) }

        fun setPictureCount(count: Int) = setCount(count)

        fun setVideo(video: Boolean) = apply { intent.putExtra(AlbumActivity.EXTRA_VIDEO, video) }

        fun filter(type: String) = apply { intent.putExtra(AlbumActivity.EXTRA_FILTER, type) }

        fun start(requestCode: Int) = activity.startActivityForResult(intent, requestCode)
    }
}
