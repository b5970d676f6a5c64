/*
 * Holds one comment record with its author, text, images, voice clip length, status and object id,
 * each as a mutable non-null property.
 */
package com.valtabex.android.shengtangfeng.api

data class AuditCommentEntity(
    var commentId: Int,
    var commentType: Int,
    var content: String,
    var createTime: String,
    var images: String,
    var objectId: Int,
    var status: Int,
    var type: Int,
    var userIcon: String,
    var userId: Int,
    var userName: String,
    var voice: String,
    var voiceTime: Int
)
