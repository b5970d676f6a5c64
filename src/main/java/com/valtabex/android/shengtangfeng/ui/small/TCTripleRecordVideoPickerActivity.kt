package com.valtabex.android.shengtangfeng.ui.small

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valtabex.android.common.Constant
import com.valtabex.android.common.base.BaseActivity
import com.valtabex.android.common.engine.GlideEngine
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo

/**
 * 从相册选一个视频，结果的 "file" 为视频路径
 */
class TCTripleRecordVideoPickerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        addDisposable(mRxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted) {
                    EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                        .setCount(1)
                        .setVideo(true)
                        .filter("video")
                        .start(Constant.IMAGE_REQUEST_CODE)
                } else {
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.IMAGE_REQUEST_CODE) {
            val photos = data?.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)
            if (resultCode == Activity.RESULT_OK && !photos.isNullOrEmpty()) {
                setResult(Activity.RESULT_OK, Intent().putExtra("file", photos[0].path))
            }
            finish()
        }
    }
}
