/*
 * Pairs a mutable integer count with a mutable string type.
 */
package com.valtabex.android.shengtangfeng.api

data class FavoritesCountEntity(
    var count: Int,
    var type: String
)
