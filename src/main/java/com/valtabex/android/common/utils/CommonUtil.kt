package com.valtabex.android.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object CommonUtil {

    /**
     * 当前应用的版本号
     */
    @JvmStatic
    fun getAppVersionCode(context: Context): Int {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
