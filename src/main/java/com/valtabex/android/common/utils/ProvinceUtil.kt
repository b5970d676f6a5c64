package com.valtabex.android.common.utils

import android.content.Context

/**
 * 省市区数据（assets/province.json）
 */
object ProvinceUtil {
    private const val FILE_NAME = "province.json"

    @JvmStatic
    fun getJson(context: Context): String {
        return context.assets.open(FILE_NAME).bufferedReader().use { it.readText() }
    }
}
