// Stand-in for EasyPhotos (com.huantansheng.easyphotos): the image loader the album screen draws its thumbnails with.
package com.huantansheng.easyphotos.engine

import android.content.Context
import android.net.Uri
import android.widget.ImageView

interface ImageEngine {
    fun loadPhoto(context: Context, uri: Uri, imageView: ImageView)
}
