package com.valtabex.android.shengtangfeng.audit_ui.audit.article

import androidx.lifecycle.viewModelScope
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.audit_ui.audit.AuditViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class AuditArticleViewModel : AuditViewModel() {

    /**
     * 获取文章详情（含评论）
     */
    fun getArticleDetails(id: Int, func: (ArticleEntity) -> Unit) {
        viewModelScope.launch {
            val data = try {
                ApiServiceClient.auditApiService.getArticleDetails(id).data
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }
            func(data)
        }
    }

    /**
     * 删除文章评论
     */
    fun deleteArticleCommentById(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(ApiServiceClient.auditApiService.deleteArticleCommentById(id))
        }
    }
}
