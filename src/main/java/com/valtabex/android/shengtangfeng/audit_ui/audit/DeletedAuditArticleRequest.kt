/*
 * Deletes one audit article by id through the audit API and passes the full response to the
 * callback.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

import kotlinx.coroutines.CoroutineScope

/*
 *  @描述：   删除稿
 */
class DeletedAuditArticleRequest(
    private val func: (BaseResultEntity<Any>) -> Unit,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is unused. An exception from the call propagates, so the callback runs only when
     * the call returns.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val response =
            ApiServiceClient
                .auditApiService
                .deletedAuditArticle(id)
        func(response)
    }
}
