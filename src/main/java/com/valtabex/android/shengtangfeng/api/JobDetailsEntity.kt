package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

/**
 * Implements Serializable so an instance can be passed in an Intent or Bundle, and every field
 * added here must be Serializable too. accuracy and score are strings while the other counts are
 * numbers.
 */
data class JobDetailsEntity(
    /**
     * accuracy : string
     * averageTime : 0
     * correctNum : 0
     * deadline : string
     * deadlineTime : 0
     * fractionalLine : 0
     * isCheck : true
     * isDeadline : true
     * isMy : true
     * jobId : 0
     * jobName : string   作业名称
     * noCorrectNum : 0
     * noSubmit : 0
     * pusherId : 0
     * pusherImage : string
     * pusherName : string
     * score : string
     * status : 0
     * studentNum : 0
     * subjectName : string
     * submit : 0
     * topicNum : 0
     */

    val accuracy: String,
    val averageTime: Long,
    val correctNum: Int,
    val deadline: String,
    val deadlineTime: Long,
    val fractionalLine: Int,
    val isCheck: Boolean,
    val isDeadline: Boolean,
    val isMy: Boolean,
    val jobId: Int,
    val jobName: String,
    val noCorrectNum: Int,
    val noSubmit: Int,
    val pusherId: Int,
    val pusherImage: String,
    val pusherName: String,
    val score: String,
    val status: Int,
    val studentNum: Int,
    val subjectName: String,
    val submit: Int,
    val topicNum: Int
) :Serializable
