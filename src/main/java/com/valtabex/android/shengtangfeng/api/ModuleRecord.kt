/*
 * Mutable record of fourteen non-null constructor properties with no defaults, so each must be
 * given; equality, hashCode, copy and toString compare or show every one.
 */
package com.valtabex.android.shengtangfeng.api

data class ModuleRecord(
    var createBy: String,
    var createTime: String,
    var id: Int,
    var integral: Int,
    var isDeleted: Boolean,
    var moduleId: Int,
    var parentModuleId: Int,
    var score: Int,
    var time: Int,
    var updateBy: String,
    var updateTime: String,
    var userIcon: String,
    var userId: Int,
    var userName: String
)
