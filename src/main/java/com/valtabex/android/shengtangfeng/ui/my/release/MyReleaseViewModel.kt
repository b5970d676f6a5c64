/*
 * Loads the user's own articles and videos page by page, deletes an article, and reports each
 * result through a callback. Every call runs in viewModelScope with requestErrorHandler, so a
 * request that throws skips the callback. The two page loaders send pageNo with a fixed page size
 * of 10 and pass on only the response data.
 */
package com.valtabex.android.shengtangfeng.ui.my.release

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import kotlinx.coroutines.launch

class MyReleaseViewModel : AppViewModel() {

    fun getMyArticlePage(
        pageNo: Int,
        func: (PageEntity<ArticleEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.apiService.getMyArticlePage(
                    mapOf(
                        "pageNo" to pageNo,
                        "pageSize" to 10
                    ).toRequestBody()
                ).data
            )
        }
    }

    fun getMyVideoPage(
        pageNo: Int,
        func: (PageEntity<VideoEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.apiService.getMyVideoPage(
                    mapOf(
                        "pageNo" to pageNo,
                        "pageSize" to 10
                    ).toRequestBody()
                ).data
            )
        }
    }

    /**
     * Unlike the page loaders, this passes the id as a plain argument rather than a request body.
     * func receives the whole result envelope, not just its data.
     */
    fun deleteArticle(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.apiService.deleteArticle(
                    id
                )
            )
        }
    }

}
