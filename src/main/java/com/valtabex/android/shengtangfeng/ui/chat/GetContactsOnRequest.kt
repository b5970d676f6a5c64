/*
 * Suspending request step for the contacts query. Each invoke calls getContacts on the shared
 * ApiServiceClient.apiService with the stored type and keyword. It returns the wrapped result as
 * it comes back.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity

class GetContactsOnRequest(private val type: Int,
                           private val keyword: String) : suspend () -> BaseResultEntity<List<RelevanceEntity>> {

    override suspend fun invoke(): BaseResultEntity<List<RelevanceEntity>> {
        return ApiServiceClient.apiService.getContacts(this.type, this.keyword)
    }

}
