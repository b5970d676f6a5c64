package com.valtabex.android.shengtangfeng.api

/**
 * Every field is mutable and defaults to null, so TimeEntity() builds an empty instance.
 */
data class TimeEntity(
        var dateType:Int?=null,
        var startTime:String?=null,
        var endTime:String?=null
)
