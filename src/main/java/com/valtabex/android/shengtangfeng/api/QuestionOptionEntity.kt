/*
 * Holds one option of a question; every property is mutable and has a default, and the class is
 * Serializable.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

data class QuestionOptionEntity(
    var content: String = "",
    var isCorrect: Boolean = false,
    var ischecked: Boolean = false,
    var optionNo: Int = 0,
    var index: String = "",
    var type: String = "" ) : Serializable
