/*
 * Pairs the graded video with the student in a grade record.
 */
package com.valtabex.android.shengtangfeng.api

data class VideoGradeTails(
    val video: SpeakVideoEntity,
    val user: Student,
)
