/*
 * Mutable data class pairing a mobile number string with an integer type code.
 */
package com.valtabex.android.shengtangfeng.api

data class VerificationCodeReqEntity(
    var mobile: String,
    var type: Int
)
