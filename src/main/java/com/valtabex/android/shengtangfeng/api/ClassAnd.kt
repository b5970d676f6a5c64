/*
 * Holds one class record: its name and number, school, school year, grade division, status and
 * audit fields.
 */
package com.valtabex.android.shengtangfeng.api

data class ClassAnd(
    val classNum: String,
    val createBy: String,
    val createTime: String,
    val gradeDivision: String,
    val id: Int,
    val isDeleted: Boolean,
    val name: String,
    val schoolId: Int,
    val schoolYear: String,
    val status: Int,
    val updateBy: Any,
    val updateTime: Any
)
