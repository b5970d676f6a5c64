/*
 * Holds one job's summary for a class: submission and correctness counts, deadline, the pusher's
 * name and image, and subject, as a plain immutable data class.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * Fields typed Any have no fixed type, so callers must check or cast them before use; the deadline
 * exists both as text and as a Long.
 */
data class ClassOutline(
    val accuracy: String,
    val averageTime: Int,
    val correctNum: Int,
    val deadline: String,
    val deadlineTime: Long,
    val fractionalLine: Any,
    val isCheck: Any,
    val isDeadline: Any,
    val isMy: Any,
    val jobId: Int,
    val jobName: String,
    val noCorrectNum: Int,
    val noSubmit: Int,
    val pusherId: Int,
    val pusherImage: String,
    val pusherName: String,
    val score: Any,
    val status: Any,
    val studentNum: Any,
    val subjectName: String,
    val name: String,
    val submit: Int,
    val tails: Tails,
    val topicNum: Int
)
