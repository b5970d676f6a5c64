/*
 * Carries a code, a message and two generic payloads, data and data1.
 */
package com.valtabex.android.shengtangfeng.api

data class BaseDoubleResultEntity<T,V> (var code:Int,var message:String,var data:T,var data1:V)
