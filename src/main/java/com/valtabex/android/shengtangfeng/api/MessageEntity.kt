/*
 * Mutable record of twelve non-null properties with no defaults, so every value must be supplied;
 * as a data class it gets equals, hashCode, copy and toString over all of them.
 */
package com.valtabex.android.shengtangfeng.api

data class MessageEntity(
    var category: Int,
    var content: String,
    var createBy: String,
    var createTime: String,
    var id: Int,
    var objectId: Int,
    var readed: Boolean,
    var title: String,
    var type: Int,
    var updateBy: String,
    var updateTime: String,
    var userId: Int
)
