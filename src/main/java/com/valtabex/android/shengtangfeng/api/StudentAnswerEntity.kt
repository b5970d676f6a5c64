package com.valtabex.android.shengtangfeng.api

//学生得分和评语
data class StudentAnswerEntity (
    val comment: String,
    val headImage: String,
    val list: List<QuestionResult>,
    val name: String,
    val score: Int,
    val teacherHeadImage: String,
    val time: Long,
    val userJobId: Int
)
