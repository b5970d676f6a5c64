/*
 * Loads a question's detail, fetches its comments and deletes a comment through the audit API
 * service, with each call launched in viewModelScope. Each method hands its result to the caller's
 * callback and does not keep it in the view model. Cancelling the scope also cancels any request
 * still running. Two methods pass requestErrorHandler into launch. Only the comment fetch handles
 * its own failures, replacing a failed result with an empty list.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit.question

import androidx.lifecycle.viewModelScope
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.CommentEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AuditQuestionViewModel : AuditViewModel() {

    /**
     * The callback gets only the data field of the response, not the wrapper around it.
     */
    fun getQuestionDetail(commentId: Int, func: (QuestionEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val baseResultEntity = ApiServiceClient.auditApiService.getQuestionDetail(commentId)
            func(baseResultEntity.data)
        }
    }

    fun getQuestionCommentById(
        questionId: Int,
        func: (questionCommentEntity: MutableList<CommentEntity>) -> Unit
    ) {
        viewModelScope.launch {
            val baseResultEntity = try {
                ApiServiceClient.auditApiService.getQuestionCommentById(questionId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On any other failure the caller still gets a callback, with an empty list, so
                // the comment list can be cleared or show its empty state.
                func(mutableListOf())
                return@launch
            }
            func(baseResultEntity.data)
        }
    }

    /**
     * Unlike the other two methods, the callback gets the whole response wrapper, so the caller
     * can read its status as well as its data.
     */
    fun deleteQuestionCommentById(commentId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val baseResultEntity =
                ApiServiceClient.auditApiService.deleteQuestionCommentById(commentId)
            func(baseResultEntity)
        }
    }

}
