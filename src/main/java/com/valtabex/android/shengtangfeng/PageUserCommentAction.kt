/*
 * Fetches one page of the user's own comments as a suspend block, sending the page number with a
 * fixed page size and handing only the page data to func.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.MyCommentEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

import kotlinx.coroutines.CoroutineScope

//我的评论
internal class PageUserCommentAction(
    private val func: (PageEntity<MyCommentEntity>) -> Unit, private val pageNo: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val map = mapOf(
            "pageNo" to pageNo, //页码
            "pageSize" to 10, //每页条数
        )
        func(ApiServiceClient.apiService.pageUserComment(map.toRequestBody()).data)

    }
}
