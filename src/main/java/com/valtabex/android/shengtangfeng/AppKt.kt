/*
 * Checks a user id, or the logged-in user's type, against the session state held in App.
 */
@file:JvmName("AppKt")

package com.valtabex.android.shengtangfeng

fun isMy(userId: Int): Boolean {
    return App.USER_ID == userId
}

fun isStudent(): Boolean {
    return App.loginEntity?.user?.userType == 1
}
