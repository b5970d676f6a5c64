package com.valtabex.android.shengtangfeng.api

/**
 * Only userAnswer and score can be reassigned or hold null; punchNum, spreadId and totalPunch are
 * typed Any.
 */
data class TailsX(
    var userAnswer: String?,
    var score: Double?,
    val punchNum: Any,
    val spreadId: Any,
    val totalPunch: Any
)
