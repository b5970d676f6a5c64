/*
 * Immutable record of one report: the informer's id, name and avatar, the reported person's id,
 * name, avatar and status flag, the reason text and id, images as one string, an integer status,
 * and audit fields.
 */
package com.valtabex.android.shengtangfeng.api

data class UserReportEntity(
    val content: String,
    val createBy: String,
    val createTime: String,
    val id: Int,
    val images: String,
    val informerAvatar: String,
    val informerId: Int,
    val informerName: String,
    val isDeleted: Boolean,
    val personAvatar: String,
    val personId: Int,
    val personName: String,
    val personStatus: Boolean,
    val reasons: String,
    val reasonsId: Int,
    val status: Int,
    val updateBy: String,
    val updateTime: String
)
