package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

/**
 * tails is typed Any, so check its actual type before casting.
 */
data class ClassQuestionDetailsEntity(
    val answer: String,
    val answerList: MutableList<Student>,
    val content: String,
    val contentDtos: List<QuestionOptionEntity>,
    val createId: Int,
    val createImage: String,
    val createName: String,
    val createStatus: Boolean,
    val createTime: String,
    val gradeName: String,
    val halfList: MutableList<Student>,
    val id: Int,
    val images: String,
    val isFavorites: Boolean,
    val isMy: Boolean,
    val notScoreList: MutableList<Student>,
    val score: Double,
    val shareType: Int,
    val status: Int,
    val subjectName: String,
    val tails: Any,
    val textExplain: String,
    val title: String,
    val type: Enum,
    val unansweredList: MutableList<Student>,
    val warehouseType: Int,
    val wrongList: MutableList<Student>
)
