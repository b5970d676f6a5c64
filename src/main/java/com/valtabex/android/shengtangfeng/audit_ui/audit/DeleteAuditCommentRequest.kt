/*
 * Deletes an audit comment, chosen by comment id and type, through the audit API, then hands the
 * response to the callback.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

import kotlinx.coroutines.CoroutineScope

/*
 *  @描述：   删除评论
 */
class DeleteAuditCommentRequest(
    private val func: (BaseResultEntity<Any>) -> Unit,
    private val commentId: Int,
    private val type: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope parameter is unused. If the call throws, the exception propagates and the callback
     * is never invoked.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val response =
            ApiServiceClient
                .auditApiService
                .deleteAuditComment(commentId, type)
        func(response)
    }
}
