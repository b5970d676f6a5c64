/*
 * Holds one record as a data class of fourteen mutable, non-null properties.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * isHot is an Int flag while isDeleted is a Boolean.
 */
data class MusicEntity(
    var clickNum: Int,
    var content: String,
    var createBy: String,
    var createTime: String,
    var duration: Int,
    var id: Int,
    var image: String,
    var isDeleted: Boolean,
    var isHot: Int,
    var name: String,
    var singer: String,
    var singerId: Int,
    var updateBy: String,
    var updateTime: String
)
