/*
 * Bundles fifteen mutable fields, meaning text, image and voice strings with ids, status and
 * timestamps; as a data class it gets value equality, copy and toString over all of them.
 */
package com.valtabex.android.shengtangfeng.api

data class CommentEntity(
    var content: String,
    var createBy: String,
    var createTime: String,
    var id: Int,
    var images: String,
    var questionId: Int,
    var status: Int,
    var type: Int,
    var updateBy: String,
    var updateTime: String,
    var userIcon: String,
    var userId: Int,
    var userName: String,
    var voice: String,
    var voiceTime: Int
)
