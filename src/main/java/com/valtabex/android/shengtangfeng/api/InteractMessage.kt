package com.valtabex.android.shengtangfeng.api

//互动消息
data class InteractMessage(
    val content: String,
    val id: Int,
    val image: String,
    val time: Long,
    val userId: Int,
    val userImage: String,
    val userMobile: String,
    val userNickname: String,
    val videoId: Int
)
