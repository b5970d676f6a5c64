/*
 * Holds one grading record for a video: image, knowledge and language scores with a total, a
 * status and refusal cause, plus nested tails with the graded video and student.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * As a data class, equality and copy() cover all seventeen constructor fields, including tails.
 */
data class VideoGradeEntity(
    val createBy: String,
    val createTime: String,
    val id: Int,
    val imageScore: Int,//形象分
    val isDeleted: Boolean,
    val knowledgeScore: Int,
    val languageScore: Int,//用语分
    val refusalCause: String,//拒绝原因
    val remark: String,
    val status: Int,
    val tails: VideoGradeTails,
    val totalScore: Int,//总分
    val type: Int,
    val updateBy: String,
    val updateTime: String,
    val userId: Int,
    val videoId: Int,//视频ID
)
