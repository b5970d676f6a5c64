/*
 * Wraps the article server API for screens, one method per call. Each method starts a coroutine in
 * viewModelScope, so pending requests are cancelled when the ViewModel is cleared. It calls
 * ApiServiceClient.apiService and hands the result to the caller's callback on the main flow of
 * that coroutine. Most methods pass requestErrorHandler as coroutine context, while getMyCategory
 * goes through rxLaunch with separate request, success and error blocks.
 */
package com.valtabex.android.shengtangfeng.ui.article

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import kotlinx.coroutines.launch
import okhttp3.RequestBody

class ArticleViewModel : AppViewModel() {


    fun getUserCategory(func: (List<ArticleTypeEntity>) -> Unit) {
        // If the request throws, execution never reaches the let block, so func is not called and
        // the failure goes to requestErrorHandler; this holds for every method launched with it.
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.getUserCategory().let {
                func(it.data)
            }
        }
    }

    /**
     * Page size is fixed at 10, so page 3 of category 7 sends categoryId=7, pageNo=3, pageSize=10.
     */
    fun articlePage(
        pageNo: Int,
        categoryId: Int,
        func: (PageEntity<ArticleEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.articlePage(
                mapOf(
                    "categoryId" to categoryId,
                    "pageNo" to pageNo,
                    "pageSize" to 10
                ).toRequestBody()
            ).let {
                func(it.data)
            }
        }
    }

    /**
     * Search reuses the articlePage endpoint, sending keyword and no categoryId, e.g. pageNo=1,
     * pageSize=10, keyword="tea".
     */
    fun articleSearchPage(
        pageNo: Int,
        keyword: String,
        func: (PageEntity<ArticleEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.articlePage(
                mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to 10,
                    "keyword" to keyword
                ).toRequestBody()
            ).let {
                func(it.data)
            }
        }
    }


    /**
     * The response is discarded and there is no callback, so callers get no signal of success or
     * failure.
     */
    fun saveUserCategory(requestBody: RequestBody) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.saveUserCategory(requestBody)
        }
    }

    fun getMyCategory(func: (List<ArticleTypeEntity>) -> Unit) {
        // onError gives func an empty list, so a failed request reaches the caller the same way as
        // having no unchosen categories.
        rxLaunch(viewModelScope) {
            onRequest = {
                ApiServiceClient.apiService.getMyCategory()
            }
            // Only the notChoiceArticleCategorie list from the response data is passed on.
            onSuccess = {
                func(it.data.notChoiceArticleCategorie)
            }
            onError = {
                func(arrayListOf())
            }
        }
    }

    fun getArticleDetail(id: Int, func: (ArticleEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.getArticleDetail(id).let {
                func(it.data)
            }
        }
    }

    /**
     * The whole BaseResultEntity is handed back, not just its data, so the caller can read the
     * full result.
     */
    fun likeArticle(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.likeArticle(id).let {
                func(it)
            }
        }
    }

    fun collectArticle(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.collectArticle(id).let {
                func(it)
            }
        }
    }

    fun articleFollow(focusUserId: Int, invitationCode: String?, func: (BaseResultEntity<Any>) -> Unit) {
        // A mutable map lets invitationCode be added only when it is non-null; articleFollow(5,
        // null) sends only focusUserId=5.
        val map = mutableMapOf<String, Any>("focusUserId" to focusUserId)
        invitationCode?.let {
            map["invitationCode"] = it
        }
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.articleFollow(
                map.toRequestBody()
            ).let {
                func(it)
            }
        }
    }


    /**
     * The id goes to the server under the key articleId.
     */
    fun articleComment(id: Int, content: String, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.articleComment(
                mapOf(
                    "articleId" to id,
                    "content" to content
                ).toRequestBody()
            ).let {
                func(it)
            }
        }
    }
}
