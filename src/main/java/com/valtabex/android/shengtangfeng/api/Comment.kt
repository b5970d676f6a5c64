/*
 * Holds a video comment with its author, like count and like state; childVoList nests replies as
 * further Comment objects, forming a tree.
 */
package com.valtabex.android.shengtangfeng.api

data class Comment(
    var commentId:Int,
    var content: String,
    var createBy: String,
    var createTime: String,
    var id: Int,
    var recommend: Boolean,
    var status: Int,
    var updateBy: String,
    var updateTime: String,
    var userIcon: String,
    var userId: Int,
    var userName: String,
    var videoId: Int,
    var thumpUpNum:Int,
    var isThumpUp:Boolean,
    var childVoList:List<Comment>
)
