/*
 * Holds one record in twelve mutable fields; as a data class, equality, hashCode and copy use
 * every field, and Serializable permits Java serialization.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

data class ClassPerson(
        var classId: Int,
        var createBy: String,
        var createTime: String,
        var headImage: String,
        var id: Int,
        var isDeleted: Boolean,
        var nickname: String,
        var status: Int,
        var type: Int,
        var updateBy: String,
        var updateTime: String,
        var userId: Int
):Serializable
