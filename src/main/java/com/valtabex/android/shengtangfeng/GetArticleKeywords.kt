/*
 * Replaces the shared App.articleKeywords list with keyword strings fetched from the server,
 * keeping their order.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient

/**
 * 获取文章关键字
 */
suspend fun getArticleKeywordsTask() {
    App.articleKeywords = ApiServiceClient.apiService.getArticleKeywords()
        .data
        .map { it.keyword }
        .toMutableList()
}
