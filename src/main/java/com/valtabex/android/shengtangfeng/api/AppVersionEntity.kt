/*
 * Data holder for one app version record, including a force flag and path, with no logic.
 */
package com.valtabex.android.shengtangfeng.api

data class AppVersionEntity(
    var code: String,
    var createBy: String,
    var createTime: String,
    var force: Boolean,
    var id: Int,
    var introduce: String,
    var isDeleted: Any,
    var name: String,
    var path: String,
    var tails: Any,
    var updateBy: String,
    var updateTime: String
)
