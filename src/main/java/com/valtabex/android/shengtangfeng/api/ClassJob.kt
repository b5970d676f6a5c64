/*
 * Holds one job record with its subject, deadline, question count, score and audit fields.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

/**
 * Implements Serializable, so Java serialization can carry it, and all its fields can be changed.
 */
data class ClassJob(
    var createBy: String,
    var createTime: String,
    var deadline: String,
    var id: Int,
    var isDeleted: Boolean,
    var name: String,
    var questionNum: Int,
    var score: Int,
    var subjectId: Int,
    var subjectName: String,
    var updateBy: String,
    var updateTime: String
) : Serializable
