/*
 * Holds one user's profile record together with that user's article and video lists, as a Kotlin
 * data class whose equals, hashCode and copy are generated over every constructor field.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

/**
 * Only isConcern is declared var, so it alone can be reassigned on an existing instance; every
 * other field can change only by building a new object, such as through copy.
 */
data class UserHomeEntity(
    val account: String,
    val articleList: List<ArticleEntity>,
    val city: String,
    val createBy: String,
    val createTime: String,
    val fansCount: Int,
    val followCount: Int,
    val headImage: String,
    val id: Int,
    val integral: Int,
    val invitationCode: String,
    var isConcern: Int,
    val isFriend: Int,
    val isOnline: String,
    val likeNum: Int,
    val name: String,
    val parentMobile: String,
    val publishArticle: Int,
    val publishVideo: Int,
    val sex: Enum,
    val showLocation: Int,
    val updateBy: String,
    val updateTime: String,
    val userType: Int,
    val videoList: List<VideoEntity>
)
