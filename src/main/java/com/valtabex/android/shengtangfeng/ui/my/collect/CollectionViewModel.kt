/*
 * Fetches the user's favorites (counts, subjects, questions per subject, and paged articles and
 * videos) through ApiServiceClient.apiService. Each method launches its own coroutine in
 * viewModelScope with requestErrorHandler in its context, awaits one request, unwraps .data and
 * passes it to the caller's callback. No state is kept between calls, so they can run in any order
 * or overlap. Coroutines are cancelled when the ViewModel is cleared, and pending callbacks then
 * never fire.
 */
package com.valtabex.android.shengtangfeng.ui.my.collect

import androidx.lifecycle.viewModelScope

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.FavoritesCountEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.SubjectEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

import kotlinx.coroutines.launch

class CollectionViewModel : AppViewModel() {

    /**
     * The callback runs inside the coroutine. If the request throws, func is skipped and the
     * exception goes to requestErrorHandler.
     */
    fun getFavoritesCount(func: (List<FavoritesCountEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.apiService.getFavoritesCount().data)
        }
    }

    fun getFavoritesSubject(func: (List<SubjectEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.apiService.getFavoritesSubject().data)
        }
    }

    /**
     * subjectId is sent unchanged and selects which subject's favorited questions are returned.
     */
    fun getFavoritesQuestion(subjectId:Int,func: (List<QuestionEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.apiService.getFavoritesQuestion(subjectId).data)
        }
    }

    /**
     * pageNo is sent unchanged with a fixed pageSize of 10, in a request body built from the map
     * by toRequestBody.
     */
    fun pageFavoritesArticle(pageNo: Int, func: (PageEntity<ArticleEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {

            func(
                ApiServiceClient.apiService.pageFavoritesArticle(
                    mapOf(
                        "pageNo" to pageNo,
                        "pageSize" to 10
                    ).toRequestBody()
                ).data
            )
        }
    }

    /**
     * Uses the same paging body as pageFavoritesArticle, so videos also load 10 per page.
     */
    fun pageFavoritesVideo(pageNo: Int, func: (PageEntity<VideoEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {

            func(
                ApiServiceClient.apiService.pageFavoritesVideo(
                    mapOf(
                        "pageNo" to pageNo,
                        "pageSize" to 10
                    ).toRequestBody()
                ).data
            )
        }
    }

}
