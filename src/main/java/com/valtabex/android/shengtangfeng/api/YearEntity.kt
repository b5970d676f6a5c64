/*
 * Pairs a year string with a name; Serializable allows Java serialization.
 */
package com.valtabex.android.shengtangfeng.api

import java.io.Serializable

/**
 * Both fields are var, so instances stay mutable after construction.
 */
data class YearEntity(
    var year: String,
    var name: String
) : Serializable
