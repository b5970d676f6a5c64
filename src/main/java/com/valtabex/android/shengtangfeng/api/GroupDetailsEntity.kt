package com.valtabex.android.shengtangfeng.api

//群聊详情
data class GroupDetailsEntity(
        var addWay: Int,
        val groupMembers: List<RelevanceEntity>,
        val groupNum: String,
        val groupType: Int,
        var head: String,
        var introduce: String,
        val myType: Int,
        var name: String,
        val nickName: String,
        var notice: String?,
        val updateHead: String,
        val updateTime: String,
        val updateUsername: String
)
