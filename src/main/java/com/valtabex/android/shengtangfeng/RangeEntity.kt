/*
 * Pairs an icon resource with a name and a changeable isClass flag.
 */
package com.valtabex.android.shengtangfeng

data class RangeEntity(
    val iconRes: Int,
    val name: String,
    var isClass: Boolean = false
)
