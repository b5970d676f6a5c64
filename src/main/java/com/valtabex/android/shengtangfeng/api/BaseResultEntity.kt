/*
 * Carries a code, a message and one generic payload in data.
 */
package com.valtabex.android.shengtangfeng.api

data class BaseResultEntity<T> (var code:Int,var message:String,var data:T)
