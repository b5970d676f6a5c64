package com.valtabex.android.shengtangfeng.api

/**
 * All eight properties are read-only, so a changed value needs the generated copy function.
 */
data class Grade2Entity(
    val createBy: String,
    val createTime: String,
    val icon: String,
    val id: Int,
    val name: String,
    val sort: Int,
    val updateBy: String,
    val updateTime: String
)
