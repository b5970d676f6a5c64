/*
 * Fetches one page of audit articles, filtered by category and keyword, and passes the page data
 * to the callback.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

import kotlinx.coroutines.CoroutineScope

class GetAuditArticleRequest(
    private val func: (PageEntity<ArticleEntity>) -> Unit,
    private val categoryId: Int,
    private val pageNo: Int,
    private val keyword: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The page size is fixed at 10 for every request. The keyword is sent under the key
        // content, and the whole map is turned into a request body.
        val parm = mapOf(
            "categoryId" to categoryId,
            "pageNo" to pageNo,
            "pageSize" to 10,
            "content" to keyword
        )
        val response = ApiServiceClient
            .auditApiService
            .getAuditArticle(parm.toRequestBody())
        // Only the data field reaches the callback, and the rest of the response is dropped.
        func.invoke(response.data)
    }

}
