/*
 * Pairs a ClassAnd value with an integer student count, both read-only.
 */
package com.valtabex.android.shengtangfeng.api

data class Tails(
    val classAnd: ClassAnd,
    val studentCount: Int
)
