package com.valtabex.android.shengtangfeng.api

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every parameter has a default, so a no-argument constructor exists. itemType is the only mutable
 * field; multi-item adapters choose each row's layout from it, and 0 is the default.
 */
data class ClassMessageEntity(
    //是否同意
val apply: Int = 0,
    //申请备注
val applyRemark: String? = "",
    //班级用户申请加入的班级ID
val classId: Int? = 0,
    //班级头像列表
val classImage: MutableList<String>? = mutableListOf(),
    //班级名称
val className: String? = "",
    //做业截至日期
val deadlineTime: Long = 0,
    //处理者Id
val handlerId: Int? = 0,
    //处理者头像
val handlerImage: String? = "",
    //处理者手机号
val handlerMobile: String? = "",
    //处理者名称
val handlerNickname: String? = "",
    //处理者类型
val handlerType: Int? = 0,
    //班级信息ID
val id: Int = 0,
    //作业题目名称
val jobName: String? = "",
    //作业科目
val jobSubject: String? = "",
    //状态
val status: Int? = 0,
    //作业ID
val jobId: Int? = 0,
    //用户ID
val userId: Int? = 0,
    //用户头像
val userImage: String? = "",
    //用户手机号
val userMobile: String? = "",
    //用户名称
val userNickname: String? = "",
    //用户类型
val userType: Int? = 0,
    //列表条目类型
override var itemType: Int = 0
) : MultiItemEntity
