package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

/**
 * Every student list may hold null entries, so each element needs a null check before use; tails
 * is typed Any, so check its actual type before casting.
 */
data class ClassQuestionDetailsEntity(
    val answer: String,
    val answerList: List<Student?>,
    val content: String,
    val contentDtos: List<QuestionOptionEntity>,
    val createId: Int,
    val createImage: String,
    val createName: String,
    val createStatus: Boolean,
    val createTime: String,
    val gradeName: String,
    val halfList: List<Student?>,
    val id: Int,
    val images: String,
    val isFavorites: Boolean,
    val isMy: Boolean,
    val notScoreList: List<Student?>,
    val score: Double,
    val shareType: Int,
    val status: Int,
    val subjectName: String,
    val tails: Any,
    val textExplain: String,
    val title: String,
    val type: Enum,
    val unansweredList: List<Student?>,
    val warehouseType: Int,
    val wrongList: List<Student?>
)
