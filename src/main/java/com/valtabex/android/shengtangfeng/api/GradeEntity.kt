/*
 * Holds one grade record as read-only values: an id, a name, a sort number and creator/updater
 * audit fields.
 */
package com.valtabex.android.shengtangfeng.api

data class GradeEntity(val createBy: String,
                       val createTime: String,
                       val id: Int,
                       val name: String,
                       val sort: Int,
                       val updateBy: String,
                       val updateTime: String
)
