/*
 * Carries a code, a message and four generic payloads, data through data3.
 */
package com.valtabex.android.shengtangfeng.api

data class BaseFourResultEntity<T,V,H,J> (var code:Int,var message:String,var data:T,var data1:V,var data2:H,var data3:J)
