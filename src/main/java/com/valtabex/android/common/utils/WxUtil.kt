package com.valtabex.android.common.utils

import android.graphics.Bitmap

object WxUtil {

    @JvmStatic
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        return com.valtabex.android.common.bmpToByteArray(bmp, needRecycle)
    }
}
