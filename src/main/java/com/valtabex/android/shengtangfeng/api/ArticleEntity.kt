/*
 * Holds one article's data as a Kotlin data class: its text, images, comments, publisher details,
 * counters and like, favorite and attention flags, with generated equals, hashCode, toString and
 * copy.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * Every property is a var and comment is a MutableList, so an instance can be changed in place;
 * invitationCode is the only property that may be null.
 */
data class ArticleEntity(
    var categoryId: Int,
    var closely: List<Any>,
    var comment: MutableList<ArticleCommentEntity>,
    var commentNum: Int,
    var content: String,
    var createBy: String,
    var createTime: String,
    var id: Int,
    var imageList: List<String>,
    var images: String,
    var invitationCode: Int?,
    var isAttention: Boolean,
    var isFavorites: Boolean,
    var isLike: Boolean,
    var link: String,
    var account: String,
    var publishDate: String,
    var publishId: Int,
    var publisher: String,
    var publisherIcon: String,
    var readNum: Int,
    var recommend: Boolean,
    var status: Int,
    var summary: String,
    var title: String,
    var type: Int,
    var updateBy: String,
    var updateTime: String,
    var userCategoryVo: List<UserCategoryVo>
)
