package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum
import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

/**
 * As a SectionEntity, isHeader true makes this row a section title in the adapter, not an answered
 * question.
 */
data class QuestionResult(
    val isAnswer: Boolean = false,//是否回答过
    val isCheck: Boolean = false,
    val isRight: Boolean = false,//回答是否正确
    val questionId: Int = 0,
    val score: Int = 0,
    val serialNumber: Int = 0,
    val time: Int = 0,
    var index: Int = 0,
    val type: Enum = Enum("", 0),
    var title: String,
    override var isHeader: Boolean = false//是否标题
) : Serializable,SectionEntity
