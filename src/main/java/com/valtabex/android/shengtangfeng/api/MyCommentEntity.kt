/*
 * Holds one comment record nesting article, question and video entities beside its text, image and
 * voice fields.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * Every nested entity is non-null and must be supplied on construction.
 */
data class MyCommentEntity(
    var article: ArticleEntity,
    var commentType: Int,
    var content: String,
    var createBy: String,
    var createTime: String,
    var id: Int,
    var images: String,
    var objectId: Int,
    var question: QuestionEntity,
    var status: Int,
    var type: Int,
    var updateBy: String,
    var updateTime: String,
    var userIcon: String,
    var userId: Int,
    var userName: String,
    var video: VideoEntity,
    var voice: String,
    var voiceTime: Int
)
