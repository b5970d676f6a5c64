/*
 * Requests one page of a user's articles through a coroutine request builder. The class is itself
 * the configuring function, so it can be passed wherever that lambda is expected.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

class UserArticleBuilder(private val userId:String,private val pageNo:Int,private val func:(PageEntity<ArticleEntity>) -> Unit) : (CoroutineBuilder<BaseResultEntity<PageEntity<ArticleEntity>>>) -> Unit{

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<ArticleEntity>>>) {
        // The body is built from a map of the caller's userId and pageNo plus a fixed pageSize of
        // 10; callers cannot change the page size.
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.getUserArticle(mapOf("userId" to userId,"pageNo" to pageNo,"pageSize" to 10).toRequestBody())
        }
        rxLaunch.onSuccess = {func.invoke(it.data)}
        rxLaunch.onError = {}
    }
}
