/*
 * Carries a code, a message and three generic payloads, data through data2.
 */
package com.valtabex.android.shengtangfeng.api

data class BaseThreeResultEntity<T,V,H> (var code:Int,var message:String,var data:T,var data1:V,var data2:H)
