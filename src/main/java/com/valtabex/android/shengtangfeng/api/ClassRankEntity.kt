/*
 * Holds one ranking record as immutable, non-null properties covering user, score, rank, timing
 * and audit stamps; the data class generates equals, hashCode and copy.
 */
package com.valtabex.android.shengtangfeng.api

data class ClassRankEntity(
    val comment: String,
    val createBy: String,
    val createTime: String,
    val elapsedTime: Long,
    val finishTime: String,
    val headImage: String,
    val id: Int,
    val isRight: Boolean,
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
