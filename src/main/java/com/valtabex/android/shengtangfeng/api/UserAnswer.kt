/*
 * Records one user's answer to a question, with its correctness, score, time used, the class and
 * job it belongs to, and a nested Tails value.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * All fields are read-only; createTime, objectId, source and updateBy are typed Any, while the
 * rest are non-null.
 */
data class UserAnswer(
    val answerType: Int,
    val classId: Int,
    val correct: Boolean,
    val createBy: String,
    val createTime: Any,
    val id: Int,
    val isCheck: Boolean,
    val isDeleted: Boolean,
    val jobId: Int,
    val objectId: Any,
    val questionId: Int,
    val score: Int,
    val source: Any,
    val status: Int,
    val tails: Tails,
    val updateBy: Any,
    val updateTime: String,
    val useTime: Int,
    val userAnswer: String,
    val userId: Int,
    val userName: String
)
