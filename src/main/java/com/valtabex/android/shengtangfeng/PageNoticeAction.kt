/*
 * Fetches one page of notice messages as a suspend block: invoke packs the page number into a
 * request body, calls pageNotice and hands only the returned page data to func.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.MessageEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

import kotlinx.coroutines.CoroutineScope

class PageNoticeAction(
    private val func: (PageEntity<MessageEntity>) -> Unit, private val pageNo: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only pageNo goes into the body; no page size is sent with it.
        val map = mapOf(
            "pageNo" to pageNo, //页码
        )
        func(ApiServiceClient.apiService.pageNotice(map.toRequestBody()).data)

    }
}
