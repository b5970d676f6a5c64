/*
 * Mutable data holder linking a user id to a category, with audit fields, a deletion flag and an
 * untyped tails value.
 */
package com.valtabex.android.shengtangfeng.api

/**
 * Generated equals and hashCode cover all eleven properties, so changing any var changes them.
 */
data class UserCategoryVo(
    var categoryId: Int,
    var categoryName: String,
    var category_type: String,
    var createBy: String,
    var createTime: String,
    var id: Int,
    var isDeleted: Boolean,
    var tails: Any,
    var updateBy: String,
    var updateTime: String,
    var userId: Int
)
