/*
 * Describes one question bank record with its ids, text, creation time, check flag and accuracy,
 * serializable as a whole.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum
import java.io.Serializable

data class QuestionBankEntity(
    val accuracy: Int,
    val bankType: Int,
    val content: String,
    val createTime: String,
    val id: Int,
    val isCheck: Boolean,
    val serialNumber: Int,
    val title: String,
    val type: Enum
) : Serializable
