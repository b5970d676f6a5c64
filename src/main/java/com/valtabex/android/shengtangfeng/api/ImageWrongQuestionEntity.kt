package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

//实体
data class ImageWrongQuestionEntity(
    var createBy: String,
    var createTime: String,
    var gradeId: Int,
    var gradeName: String,
    var id: Int,
    var img: String,
    var isDeleted: Boolean,
    var moduleId: Int,
    var questionId: Int,
    var status: Int,
    var subjectId: Int,
    var subjectName: String,
    var type: Enum,
    var updateBy: String,
    var updateTime: String,
    var userId: Int
)
