/*
 * Suspending block that calls updateAuditComment with commentId, status and type, then hands the
 * server's result to func unchanged.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

import kotlinx.coroutines.CoroutineScope

internal class UpdateAuditCommentBlock(
    val func: (BaseResultEntity<Any>) -> Unit,
    private val commentId: Int,
    private val status: Int,
    private val type: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // If this call throws, the exception propagates and func is not called.
        val data = ApiServiceClient.auditApiService.updateAuditComment(commentId, status, type)
        func(data)
    }
}
