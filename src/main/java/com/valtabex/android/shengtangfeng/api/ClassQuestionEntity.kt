/*
 * Holds one question's title, correct answer and user's answer as a row in a sectioned list, where
 * isHeader marks section headers.
 */
package com.valtabex.android.shengtangfeng.api

import com.chad.library.adapter.base.entity.SectionEntity

import java.io.Serializable

/**
 * By default, a new instance is a non-header row at index 0.
 */
data class ClassQuestionEntity(
    var answer: String,
    var userAnswer: String,
    var title: String,
    var index: Int = 0,
    override var isHeader: Boolean = false
) : Serializable, SectionEntity
