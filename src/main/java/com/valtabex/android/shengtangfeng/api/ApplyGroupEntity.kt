/*
 * A mutable record of one group application: the applicant (user fields), whoever handled it
 * (handler fields) and the target group. Through itemType, a multi-type list adapter can pick a
 * row layout for each record.
 */
package com.valtabex.android.shengtangfeng.api

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * All fields except itemType have defaults, so itemType is the only required constructor argument.
 */
data class ApplyGroupEntity(

        var apply: Int = 0,//是否已被受邀人通过0

        var applyRemark: String? = "",//申请理由

        var createTime: String = "",//"申请时间": "string",

        var groupId: Int = 0,//群id

        var groupImage: String = "",//群头像

        var groupName: String = "",

        var groupNum: String = "",
        var handlerId: Int = 0,

        var handlerImage: String = "",//受邀人头像

        var handlerMobile: String = "",

        var handlerNickname: String = "",//受邀人昵称

        var handlerType: Int = 0,//处理类型0代表群成员，1代表群主，2代表系统管理员

        var id: Int = 0,

        var status: Int = 0,//处理结果0代表不通过，1代表通过

        var tencentId: String = "",

        var userId: Int = 0,//申请人id

        var userImage: String = "",//申请人头像

        var userMobile: String = "",//申请人手机号

        var userNickname: String = "",//申请人昵称

        var userType: Int = 0,


        override var itemType: Int

) : MultiItemEntity
