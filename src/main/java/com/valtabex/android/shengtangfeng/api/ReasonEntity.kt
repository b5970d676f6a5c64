/*
 * Read-only record of one reasons string with its id, deleted flag and create and update stamps.
 */
package com.valtabex.android.shengtangfeng.api

data class ReasonEntity(
    val createBy: String,
    val createTime: String,
    val id: Int,
    val isDeleted: Boolean,
    val reasons: String,
    val updateBy: String,
    val updateTime: String
)
