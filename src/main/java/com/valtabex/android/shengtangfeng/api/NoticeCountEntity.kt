/*
 * Holds five read-only integer counts in an immutable data class.
 */
package com.valtabex.android.shengtangfeng.api

data class NoticeCountEntity(
	val classNum: Int,
	val friendNum: Int,
	val groupNum: Int,
	val interactiveNum: Int,
	val zongNum: Int
)
