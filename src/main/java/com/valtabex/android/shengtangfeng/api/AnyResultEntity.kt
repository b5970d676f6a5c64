/*
 * Generic response wrapper holding a nullable code, message and payload of type T.
 */
package com.valtabex.android.shengtangfeng.api

data class AnyResultEntity<T>(var code: Int?, var message: String?, var data: T?)
