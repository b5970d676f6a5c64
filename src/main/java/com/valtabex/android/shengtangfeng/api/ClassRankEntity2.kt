/*
 * Mirrors ClassRankEntity field for field, but types comment and isRight as Any, so any non-null
 * value fits and readers must check its type.
 */
package com.valtabex.android.shengtangfeng.api

data class ClassRankEntity2(
    val comment: Any,
    val createBy: String,
    val createTime: String,
    val elapsedTime: Long,
    val finishTime: String,
    val headImage: String,
    val id: Int,
    val isRight: Any,
    val jobId: Int,
    val rank: Int,
    val score: Int,
    val status: Int,
    val updateBy: String,
    val updateTime: String,
    val useTime: Int,
    val userId: Int,
    val userName: String
)
