/*
 * Fetches pages of accolade articles and videos from the API and hands each page to a callback
 * supplied by the caller. Both methods send the same request body with a fixed page size of 10.
 * They run the request in viewModelScope with the inherited requestErrorHandler, then unwrap the
 * response's data before calling func.
 */
package com.valtabex.android.shengtangfeng.ui.my.like

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import kotlinx.coroutines.launch

class MyLikeViewModel : AppViewModel() {


    /**
     * pageNo is sent unchanged. If the request throws, func is never called.
     */
    fun pageAccoladeArticle(
        pageNo: Int,
        func: (PageEntity<ArticleEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.apiService.pageAccoladeArticle(
                    mapOf("pageNo" to pageNo, "pageSize" to 10).toRequestBody()
                ).data
            )
        }
    }


    fun pageAccoladeVideo(
        pageNo: Int,
        func: (PageEntity<VideoEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.apiService.pageAccoladeVideo(
                    mapOf("pageNo" to pageNo, "pageSize" to 10).toRequestBody()
                ).data
            )
        }
    }

}
