/*
 * Pairs a mutable list of items of any type with a total page count; both are reassignable.
 */
package com.valtabex.android.shengtangfeng.api

data class PageEntity<T>(var list: MutableList<T>, var totalPage: Int)
