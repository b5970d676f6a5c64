/*
 * Loads a chosen user's comments, articles, videos, self-made questions and account status for
 * audit screens, and blocks or unblocks that user. Each method starts a coroutine in
 * viewModelScope, awaits one call on the audit API service and passes the result to the caller's
 * callback. The five methods built on launch hand failures to requestErrorHandler, and in them the
 * callback runs only when the call returns without throwing. selfQuestion goes through rxLaunch
 * instead. No state is kept between calls, so they may run in any order or overlap.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.user

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.AuditCommentEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ImageWrongQuestionEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.UserEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import kotlinx.coroutines.launch

class AuditUserViewModel : AuditViewModel() {

    fun getUserComment(
        keywords: String,
        page: Int,
        pageSize: Int,
        userId: Int,
        func: (PageEntity<AuditCommentEntity>) -> Unit
    ) {
        // If getUserComment throws, the next lines are skipped, func is never called and the
        // failure goes to requestErrorHandler; the same holds for the other launch-based methods.
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.auditApiService.getUserComment(
                keywords,
                page,
                pageSize,
                userId
            )
            func(response.data)
        }
    }

    fun getUserArticle(
        keywords: String,
        page: Int,
        pageSize: Int,
        userId: Int,
        func: (PageEntity<ArticleEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.auditApiService.getUserArticle(
                keywords,
                page,
                pageSize,
                userId
            )
            func(response.data)
        }
    }

    /**
     * Unlike the comment and article lists, this one takes type, sent to the service ahead of the
     * keywords.
     */
    fun getUserVideo(
        type: Int,
        keywords: String,
        page: Int,
        pageSize: Int,
        userId: Int,
        func: (PageEntity<VideoEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.auditApiService.getUserVideo(
                type,
                keywords,
                page,
                pageSize,
                userId
            )
            func(response.data)
        }
    }

    fun getUserStatus(userId: Int, func: (UserEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.auditApiService.getUserStatus(userId)
            func(response.data)
        }
    }

    // Passes the whole result to the callback, not only its data
    fun blockOrUnblockUser(status: Int, userId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            // The service takes userId before status, the reverse of this method's parameter
            // order, so the two arguments must not be swapped.
            val response = ApiServiceClient.auditApiService.blockOrUnblockUser(userId, status)
            func(response)
        }
    }

    fun selfQuestion(
        keywords: String,
        pageNo: Int,
        userId: Int,
        func: (PageEntity<ImageWrongQuestionEntity>) -> Unit
    ) {
        // Here keywords and pageNo travel as a request body built from a map, userId is a separate
        // argument, and no page size is sent.
        viewModelScope.rxLaunch<BaseResultEntity<PageEntity<ImageWrongQuestionEntity>>> {
            onRequest = {
                ApiServiceClient.auditApiService.selfQuestion(
                    mapOf("keywords" to keywords, "pageNo" to pageNo).toRequestBody(),
                    userId
                )
            }
            onSuccess = {
                func(it.data)
            }
            // Errors are ignored
            onError = { }
        }
    }
}
