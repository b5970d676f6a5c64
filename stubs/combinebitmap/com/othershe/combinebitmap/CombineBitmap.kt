// Stand-in for CombineBitmap (com.othershe.combinebitmap): loads several images with Glide and shows them combined in one ImageView.
package com.othershe.combinebitmap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.othershe.combinebitmap.layout.DingLayoutManager

object CombineBitmap {
    @JvmStatic
    fun init(context: Context) = Builder(context)

    class Builder internal constructor(private val context: Context) {
        private var layoutManager = DingLayoutManager()
        private var sizeDp = 40
        private var urls: List<String> = emptyList()
        private var imageView: ImageView? = null

        fun setLayoutManager(layoutManager: DingLayoutManager) = apply { this.layoutManager = layoutManager }

        fun setSize(sizeDp: Int) = apply { this.sizeDp = sizeDp }

        fun setUrls(vararg urls: String) = apply { this.urls = urls.take(4) }

        fun setImageView(imageView: ImageView) = apply { this.imageView = imageView }

        fun build() {
            val view = imageView ?: return
            if (urls.isEmpty()) return
            val density = context.resources.displayMetrics.density
            val size = (sizeDp * density).toInt().coerceAtLeast(1)
            val key = urls.joinToString(",")
            view.tag = key
            val bitmaps = arrayOfNulls<Bitmap>(urls.size)
            var pending = urls.size
            fun loaded() {
                if (--pending == 0 && view.tag == key) {
                    view.setImageBitmap(layoutManager.combine(size, density.toInt().coerceAtLeast(1), bitmaps.toList()))
                }
            }
            urls.forEachIndexed { i, url ->
                Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>(size, size) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        bitmaps[i] = resource
                        loaded()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) = loaded()

                    override fun onLoadCleared(placeholder: Drawable?) = Unit
                })
            }
        }
    }
}
