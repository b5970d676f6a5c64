package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

//班级通知
data class ClassNoticeEntity(
    var content: String,
    var createBy: String,
    var createTime: String,
    var id: Int,
    var createId: Int,
    var images: String,
    var createNickname: String,
    var createImage: String,
    var isDeleted: Boolean,
    var status: Int,
    var updateBy: String,
    var updateTime: String,
    var tails: ClassNameEntity
):Serializable
