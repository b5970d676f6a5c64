/*
 * Deletes one audit video through the audit API and passes the full response to the callback.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

import kotlinx.coroutines.CoroutineScope

/*
 *  @描述：   删除稿
 */
class DeletedAuditVideoRequest(
    private val func: (BaseResultEntity<Any>) -> Unit,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The API takes a list of ids, so the single id is wrapped in a one-element list; for
        // example, id 7 becomes [7].
        val response =
            ApiServiceClient
                .auditApiService
                .deleteAuditVideo(mutableListOf(id))
        func(response)
    }
}
