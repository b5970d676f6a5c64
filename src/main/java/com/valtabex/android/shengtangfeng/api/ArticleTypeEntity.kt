/*
 * Holds one article type: its id, its name, a sort value and an untyped isDefault flag.
 */
package com.valtabex.android.shengtangfeng.api

data class ArticleTypeEntity(
    var id: Int,
    var isDefault: Any,
    var name: String,
    var sort: Int
)
