/*
 * Holds one class job's summary in mutable properties: the publisher, the deadline as both text
 * and a number, counts of submissions and correct answers, and the score.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

/**
 * Implementing Serializable works because every property is a String, Int, Long or Boolean, and
 * Java serialization can write each of these directly.
 */
data class ClassJobDto(
    var accuracy: String,//正确率
    var averageTime: Int,//平均用时
    var correctNum: Int,//正确数量
    var deadline: String,//截止时间
    var deadlineTime: Long,
    var isCheck: Boolean,//是否查看
    var isDeadline: Boolean,
    var isMy: Boolean,//是否自己发布的
    var jobId: Int,
    var jobName: String,
    var noCorrectNum: Int,//错误数量
    var noSubmit: Int,//未提交数量
    var pusherId: Int,
    var pusherImage: String,
    var pusherName: String,
    var score: Int,//分数
    var status: Int,//状态
    var studentNum: Int,
    var subjectName: String,
    var submit: Int,
    var topicNum: Int//题目数量
):Serializable
