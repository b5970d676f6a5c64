/*
 * Groups a ranking list with separate first, second, third and own-rank rows, each a
 * RankDetailEntity.
 */
package com.valtabex.android.shengtangfeng.api

data class RankEntity(
    var details: List<RankDetailEntity>,
    var first: RankDetailEntity,
    var myRank: RankDetailEntity,
    var second: RankDetailEntity,
    var third: RankDetailEntity
)
