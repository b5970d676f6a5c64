/*
 * Holds one registration request's values; only userType can be reassigned after construction.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

data class RegUserRegEntity(
        val authCode: String,
        val mobile: String,
        val password: String,
        var userType: Int,
        val time: String
) : Serializable
