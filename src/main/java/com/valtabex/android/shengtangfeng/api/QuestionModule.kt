/*
 * Describes one question module with its counts, difficulty, sequence and videos, as a
 * SectionEntity row.
 */
package com.valtabex.android.shengtangfeng.api

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * isHeader is the only var and defaults to false, so an instance is an item row unless it is set
 * to true; moduleVideoVos may be null.
 */
data class QuestionModule(
    val answerCount: Int,
    val childs: Any,
    val completeCount: Int,
    val createBy: Any,
    val createTime: Any,
    val description: Any,
    val difficulty: Int,
    val icon: String,
    val id: Int,
    val name: String,
    val parentId: Int,
    val sequence: Int,
    val questionCount: Int,
    val updateBy: Any,
    val updateTime: Any,
    /**
     * 模块下的视频
     */
    val moduleVideoVos: List<VideoBannerEntity>?,
    override var isHeader: Boolean = false
) : SectionEntity
