package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum
import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

/**
 * As a SectionEntity, isHeader true makes this row a section title in the adapter, not an answered
 * question; every other field is still required.
 */
data class QuestionResult(
    val isAnswer: Boolean,//是否回答过
    val isCheck: Boolean,
    val isRight: Boolean,//回答是否正确
    val questionId: Int,
    val score: Int,
    val serialNumber: Int,
    val time: Int,
    var index: Int,
    val type: Enum,
    var title: String,
    override var isHeader: Boolean = false//是否标题
) : Serializable,SectionEntity
