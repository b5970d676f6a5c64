/*
 * Fetches question keywords and stores only their keyword strings globally in App.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient

suspend fun fetchQuestionKeywords() {
    // Replaces App.questionKeywords with a new mutable list rather than appending.
    App.questionKeywords = ApiServiceClient.apiService.getQuestionKeywords().data.map {
        it.keyword
    }.toMutableList()
}
