/*
 * One ranking row: the rank is an Int, while the score is a String.
 */
package com.valtabex.android.shengtangfeng.api

data class RankDetailEntity(
    var userIcon: String,
    var userName: String,
    var userRank: Int,
    var userScore: String
)
