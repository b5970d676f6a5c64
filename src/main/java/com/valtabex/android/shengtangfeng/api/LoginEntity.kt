/*
 * Login result carrying a user; status, token and openId have defaults.
 */
package com.valtabex.android.shengtangfeng.api

data class LoginEntity(var status: Int = 0, var token: String = "", var user: UserIndexEntity,var openId: String = "")
