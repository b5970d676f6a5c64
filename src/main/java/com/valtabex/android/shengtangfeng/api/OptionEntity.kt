/*
 * Groups a favorite flag, an option list and a user answer into one serializable object.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

data class OptionEntity(
    val isFavorite: Boolean,
    val optionList: List<QuestionOptionEntity>,
    val userAnswer: UserAnswer
) : Serializable
