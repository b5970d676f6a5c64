package com.valtabex.android.common.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DayUtils {

    /**
     * 服务端日期格式
     */
    @JvmStatic
    fun getDateFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    }
}
