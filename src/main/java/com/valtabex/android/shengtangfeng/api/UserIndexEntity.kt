/*
 * Holds one user's profile values in mutable properties, with sex typed as the shared Enum; being
 * a data class, it gets equals, hashCode, copy and toString over all of them.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.Enum

/**
 * Every parameter is non-null with no default, so each value must be supplied on construction.
 */
data class UserIndexEntity(
        var birthDay: String,
        var parentMobile: String,
        var city: String,
        var showLocation: Int,
        var fansCount: Int,
        var followCount: Int,
        var headImage: String,
        var havePassword: Boolean,
        var id: Int,
        var integral: Int,
        var invitationCode: String,
        var likeNum: Int, var mobile: String,
        var name: String,
        var account: String,
        var loginName: String,
        var online: String,
        var passwordSet: Boolean,
        var province: String,
        var userSig: String,
        var publishCount:Int,
        var userType: Int,
        var sex: Enum)
