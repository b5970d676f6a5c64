/*
 * Holds one video record as a single mutable value: text, publisher and timestamp strings,
 * counters, flags, ratings and its attached comment entities.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property, including
 * both lists. myScore is the only nullable property. Every property is var, so changing one after
 * an instance is used as a hash key changes its hash.
 */
data class VideoEntity(var categoryId: Int,
                       var comment: List<ArticleCommentEntity>,
                       var commentNum: Int,
                       var content: String,
                       var account: String,
                       var createBy: String,
                       var createTime: String,
                       var subjectName: String,
                       var id: Int,
                       var duration: Int,
                       var image: String,
                       var invitationCode: String,
                       var isAttention: Boolean,
                       var isFavorites: Boolean,
                       var isLike: Boolean,
                       var publishDate: String,
                       var publishId: Int,
                       var publisher: String,
                       var publisherIcon: String,
                       var readNum: Int,
                       var recommend: Boolean,
                       var status: Int,
                       var score: Double,
                       var thumpUpNum: Int,
                       var myScore: Any?,
                       var shareNum: Int,
                       var scorePercent: List<Int>,
                       var title: String,
                       var remark: String,
                       var updateBy: String,
                       var updateTime: String)
