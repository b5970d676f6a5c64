/*
 * Carries one question as read-only values: the answer text, QuestionOptionEntity options, creator
 * details, score and status codes, and several result lists typed as Any.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

/**
 * Being a data class, equals and copy cover all 25 properties, and none has a default, so every
 * one must be supplied.
 */
data class QuestionEntity2(
    val answer: String,
    val answerList: Any,
    val contentDtos: List<QuestionOptionEntity>,
    val createId: Int,
    val createImage: String,
    val createName: String,
    val createStatus: Any,
    val createTime: String,
    val gradeName: String,
    val halfList: Any,
    val id: Int,
    val images: String,
    val isFavorites: Boolean,
    val isMy: Boolean,
    val notScoreList: Any,
    val score: Int,
    val shareType: Int,
    val status: Int,
    val subjectName: String,
    val textExplain: String,
    val title: String,
    val type: Enum,
    val unansweredList: Any,
    val warehouseType: Int,
    val wrongList: Any
)
