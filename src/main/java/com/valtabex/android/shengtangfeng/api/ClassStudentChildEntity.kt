/*
 * Holds one student's result on a job, with timing, score, rank and correctness; only comment is a
 * var, so it alone can change after construction.
 */
package com.valtabex.android.shengtangfeng.api

data class ClassStudentChildEntity(
    var comment: String,
    val createBy: String,
    val createTime: String,
    val elapsedTime: Int,
    val finishTime: String,
    val headImage :String,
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
