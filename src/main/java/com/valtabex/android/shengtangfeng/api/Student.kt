/*
 * Holds one student's account, profile and answer counts as an immutable value, and as a Kotlin
 * data class it gets equals, hashCode, copy and toString built from every constructor property.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

/**
 * Properties typed Any take a value of any type with no check, so a caller must cast before using
 * one; sex uses the shared Enum type.
 */
data class Student(val account: String, val accurate: Int, val answerNum: Int, val birthDay: Any, val changeMobile: Boolean,
                   val city: Any, val correctNum: Any, val createBy: Any, val createTime: String, val headImage: String,
                   val id: Int, val incorrectNum: Any, val integral: Int, val invitationCode: Any, val isDeleted: Boolean,
                   val isLocked: Boolean, val likeNum: Int, val loginName: String, val loginTime: String, val logoutTime: Any,
                   val mobile: String, val name: String, val openId: Any, val parentMobile: Any, val password: String,
                   val province: Any, val remark: Any, val salt: String, val sex: Enum, val showLocation: Int,
                   val tails: TailsX, val unionId: Any, val updateBy: Any, val updateTime: String, val userSig: String,
                   val userType: Int)
