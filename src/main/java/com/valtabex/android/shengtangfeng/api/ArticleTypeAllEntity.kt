/*
 * Holds one grouped reply of article type lists, each list made of ArticleTypeEntity items, plus
 * audit fields typed Any.
 */
package com.valtabex.android.shengtangfeng.api

data class ArticleTypeAllEntity(
    var allArticleCategorie: List<ArticleTypeEntity>,
    var createBy: Any,
    var createTime: Any,
    var id: Any,
    var notChoiceArticleCategorie: List<ArticleTypeEntity>,
    var notChoiceVideoCategorie: List<ArticleTypeEntity>,
    var updateBy: Any,
    var updateTime: Any,
    var userArticleCategorie: List<ArticleTypeEntity>
)
