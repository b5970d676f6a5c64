package com.valtabex.android.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

object SystemUtil {

    /**
     * 设备标识（ANDROID_ID）
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getIMEI(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /**
     * 手机型号
     */
    @JvmStatic
    fun getSystemModel(): String {
        return Build.MODEL ?: ""
    }
}
