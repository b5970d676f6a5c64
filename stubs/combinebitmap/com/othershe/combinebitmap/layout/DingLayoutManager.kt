// Stand-in for CombineBitmap (com.othershe.combinebitmap): the DingTalk-style grid of up to four images.
package com.othershe.combinebitmap.layout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

class DingLayoutManager {
    /** Draws up to four bitmaps into one [size]x[size] square: 1 whole, 2 halves, 3 a half and two quarters, 4 quarters. */
    fun combine(size: Int, gap: Int, bitmaps: List<Bitmap?>): Bitmap {
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(0xFFDDDDDD.toInt())
        val half = (size - gap) / 2
        val far = size - half
        val cells = when (bitmaps.size) {
            1 -> listOf(Rect(0, 0, size, size))
            2 -> listOf(Rect(0, 0, half, size), Rect(far, 0, size, size))
            3 -> listOf(Rect(0, 0, half, size), Rect(far, 0, size, half), Rect(far, far, size, size))
            else -> listOf(Rect(0, 0, half, half), Rect(far, 0, size, half), Rect(0, far, half, size), Rect(far, far, size, size))
        }
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        cells.zip(bitmaps).forEach { (dst, bitmap) ->
            bitmap ?: return@forEach
            val scale = maxOf(dst.width().toFloat() / bitmap.width, dst.height().toFloat() / bitmap.height)
            val w = (dst.width() / scale).toInt()
            val h = (dst.height() / scale).toInt()
            val left = (bitmap.width - w) / 2
            val top = (bitmap.height - h) / 2
            canvas.drawBitmap(bitmap, Rect(left, top, left + w, top + h), dst, paint)
        }
        return result
    }
}
