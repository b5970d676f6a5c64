/*
 * Wraps a single read-only integer musicId.
 */
package com.valtabex.android.shengtangfeng.api

data class TailsXX(
    val musicId: Int
)
