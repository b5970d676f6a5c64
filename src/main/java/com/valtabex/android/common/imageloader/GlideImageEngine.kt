/*
 * Lets the image browser load pictures through Glide, showing one placeholder image both while
 * loading and when loading fails.
 */
package com.valtabex.android.common.imageloader

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valtabex.android.common.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.maning.imagebrowserlibrary.ImageEngine

class GlideImageEngine : ImageEngine {

    /**
     * Glide 加载图片
     */
    override fun loadImage(context: Context, url: String?, imageView: ImageView, progressView: View?) {
        val options = RequestOptions()
                .placeholder(R.mipmap.ic_placeholder)
                .error(R.mipmap.ic_placeholder)
        // A null url also ends on the placeholder, because Glide shows the error image when no
        // fallback is set.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView)
    }

}
