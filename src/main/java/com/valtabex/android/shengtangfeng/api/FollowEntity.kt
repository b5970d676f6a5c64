/*
 * Holds eight mutable fields for one user; the generated equality compares all of them, including
 * the three Boolean flags.
 */
package com.valtabex.android.shengtangfeng.api

data class FollowEntity(
    var fansCount: Int,
    var headImage: String,
    var id: Int,
    var invitationCode: String,
    var isAttention: Boolean,
    var isStick: Boolean,
    var isFollow: Boolean,
    var name: String
)
