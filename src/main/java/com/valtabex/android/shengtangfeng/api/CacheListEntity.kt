package com.valtabex.android.shengtangfeng.api

/**
 * Search history as stored in SharedPreferences (Gson).
 */
data class CacheListEntity(var list: MutableList<String>)
