/*
 * Holds a subject's integer id and name, plus creator, updater and their timestamps as strings.
 */
package com.valtabex.android.shengtangfeng.api

data class SubjectEntity(
    val createBy: String,
    val createTime: String,
    val id: Int,
    val name: String,
    val updateBy: String,
    val updateTime: String
)
