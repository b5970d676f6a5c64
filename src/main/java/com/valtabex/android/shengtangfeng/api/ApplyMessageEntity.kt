/*
 * A record of one application message about a related user, with itemType for a multi-type
 * adapter.
 */
package com.valtabex.android.shengtangfeng.api

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * No field has a default, so every value must be supplied.
 */
data class ApplyMessageEntity(
        var apply: Int,
        var applyRemark: String?,
        var id: Int,
        var relevanceId: Int,
        var relevanceImage: String,
        var relevanceMobile: String,
        var relevanceNickname: String,
        var status: Int,
        override val itemType: Int
) : MultiItemEntity
