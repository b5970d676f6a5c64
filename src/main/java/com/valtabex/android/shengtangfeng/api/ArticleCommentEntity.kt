/*
 * Holds one article comment's text, author, status and timestamps, with every field non-null and
 * times kept as strings.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * Equality, hashing and copy cover all thirteen constructor properties.
 */
data class ArticleCommentEntity(
    var articleId: Int,
    var commentId: Int,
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
    var userName: String
)
