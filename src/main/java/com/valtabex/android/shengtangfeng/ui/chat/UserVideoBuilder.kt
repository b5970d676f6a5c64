/*
 * Requests one page of a user's videos the same way, passing the unwrapped page to a callback.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

class UserVideoBuilder(private val userId:String,private val pageNo:Int,private val func:(PageEntity<VideoEntity>) -> Unit): (CoroutineBuilder<BaseResultEntity<PageEntity<VideoEntity>>>) -> Unit{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<VideoEntity>>>) {
        // Sends userId, pageNo and a pageSize fixed at 10. For example, pageNo 3 asks for the
        // third page of that size.
        rxLaunch.onRequest = {
            ApiServiceClient.apiService.getUserVideo(mapOf("userId" to userId,"pageNo" to pageNo,"pageSize" to 10).toRequestBody())
        }
        rxLaunch.onSuccess = {func.invoke(it.data)}
        // Empty handler: errors produce no callback, so callers waiting on func get nothing back.
        rxLaunch.onError = {}
    }
}
