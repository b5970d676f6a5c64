/*
 * Wraps the audit API behind a ViewModel so that screens can fetch audit data and send audit
 * actions, getting each result through a callback. Every public method starts a coroutine in
 * viewModelScope, so pending work is cancelled when the ViewModel is cleared. There are two launch
 * styles. Plain launch with requestErrorHandler swallows failures and skips the callback. rxLaunch
 * takes either a builder object or an inline block that sets onRequest, onSuccess and onError. The
 * class's only field is requestErrorHandler, so the methods can be called in any order and
 * repeated calls run independently.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.AuditCommentEntity
import com.valtabex.android.shengtangfeng.api.BaseFourResultEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassQuestionDetailsEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.ReasonEntity
import com.valtabex.android.shengtangfeng.api.UserIndexEntity
import com.valtabex.android.shengtangfeng.api.UserReportEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Open so that subclasses can add their own requests, reusing requestErrorHandler and the same
 * callback style.
 */
open class AuditViewModel : ViewModel() {

    /**
     * Both the context and the exception are ignored. Any failure in a launch that uses this
     * handler ends silently, the callback is never invoked, and the caller gets no signal that the
     * request failed.
     */
    protected val requestErrorHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * 获取审核评论
     */
    fun getAuditComment(
        type: Int?,
        keyword: String,
        pageNo: Int,
        func: (PageEntity<AuditCommentEntity>) -> Unit
    ) {
        // func is called only if the request returns; an exception from the suspend call goes to
        // requestErrorHandler, so func is skipped.
        viewModelScope.launch(requestErrorHandler) {
            loadAuditComment(func, type, keyword, pageNo)
        }
    }

    /**
     * 获取审核点评详情
     */
    fun getJyJCommentDetail(
        videoId: Int,
        func: (BaseFourResultEntity<VideoEntity, VideoEntity, VideoEntity, VideoEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            // viewModelScope dispatches on the main thread, so func runs there once the suspend
            // API call resumes with its result.
            func(
                ApiServiceClient.auditApiService.getJyJCommentDetail(videoId)
            )
        }
    }

    /**
     * 获取审核点评
     */
    fun getJyJComment(
        videoId: Int,
        func: (BaseFourResultEntity<List<VideoGradeEntity>, VideoGradeEntity, VideoGradeEntity, VideoGradeEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            // The four type arguments match what getCommentJyJ returns: a list of grades first,
            // then three single grades.
            func(
                ApiServiceClient.auditApiService.getCommentJyJ(videoId)
            )
        }
    }

    /**
     * 审核评论
     */
    fun updateAuditComment(
        commentId: Int,
        status: Int,
        type: Int,
        remark: String? = null,
        func: (BaseResultEntity<Any>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            // remark defaults to null, so callers that have no remark can omit it; the value is
            // passed to the API as given.
            func(
                ApiServiceClient.auditApiService.updateAuditComment(commentId, status, type, remark)
            )
        }
    }

    /**
     * 删除审核评论
     */
    fun deleteAuditComment(
        commentId: Int,
        type: Int,
        func: (BaseResultEntity<Any>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.auditApiService.deleteAuditComment(commentId, type)
            )
        }
    }

    /**
     * 获取审核新闻分类
     */
    fun getAuditArticleCategory(
        func: (List<NameEntity>) -> Unit
    ) {
        // Unlike the launch-based methods, this one hands func to a builder object that rxLaunch
        // runs. Whether func is called on failure depends on that builder, not on
        // requestErrorHandler.
        viewModelScope.rxLaunch(AuditArticleCategoryBuilder(func))
    }

    /**
     * 获取审核文章
     */
    fun getAuditArticle(
        categoryId: Int,
        keyword: String,
        pageNo: Int,
        func: (PageEntity<ArticleEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            // The request object is built from func and the paging parameters and invoked with
            // this coroutine's scope. Its work therefore belongs to this launch, and uncaught
            // failures reach requestErrorHandler.
            GetAuditArticleRequest(func, categoryId, pageNo, keyword).invoke(this)
        }
    }

    /**
     * 审核文章
     */
    fun confirmAuditArticle(
        id: Int, remark: String?,
        status: Int, func: (BaseResultEntity<Any>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.auditApiService.confirmAuditArticle(id, remark, status)
            )
        }
    }

    /**
     *删除审核文章
     */
    fun deletedAuditArticle(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.auditApiService.deletedAuditArticle(id)
            )
        }
    }

    /**
     * 获取审核视频分类
     */
    fun getAuditVideoCategory(
        type: Int,
        func: (List<NameEntity>) -> Unit
    ) {
        // type is forwarded unchanged to the builder, so one method serves several video category
        // lists.
        viewModelScope.rxLaunch(AuditVideoCategoryBuilder(type, func))
    }
/**
     * 获取节目分类
     */
    fun getSpeakAuditVideoCategory(
        type: Int,
        func: (List<NameEntity>) -> Unit
    ) {
        // Same shape as getAuditVideoCategory, but it goes through a different launcher.
        viewModelScope.rxLaunch(speakAuditVideoCategoryLauncher(type, func))
    }
    /**
     * 获取审核视频
     */
    fun getAuditVideo(
        categoryId: Int,
        keyword: String,
        pageNo: Int,
        type: Int,
        func: (PageEntity<VideoEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            loadAuditVideo(func, categoryId, pageNo, keyword, type)
        }
    }

    /**
     * 审核视频
     */
    fun confirmAuditVideo(
        id: Int, remark: String?,
        status: Int, func: (BaseResultEntity<Any>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            func(
                ApiServiceClient.auditApiService.confirmAuditVideo(id, remark, status)
            )
        }
    }

    /**
     * 删除审核视频
     */
    fun deletedAuditVideo(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            // The delete endpoint takes a list of ids, so the single id is wrapped in a
            // one-element list; for example, id 7 is sent as [7].
            func(
                ApiServiceClient.auditApiService.deleteAuditVideo(mutableListOf(id))
            )
        }
    }

    /**
     * 更新密码
     */
    fun updatePassword(
        password: String, newPassword: String, newPasswordAgain: String,
        func: (BaseResultEntity<Any>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            // The three strings are passed in the order password, newPassword, newPasswordAgain.
            // No comparison between the two new values is made in this method.
            func(
                ApiServiceClient.auditApiService.updatePassword(
                    password,
                    newPassword, newPasswordAgain
                )
            )
        }
    }

    /**
     * 获取用户最新信息
     */
    fun getCurrent(func: (UserIndexEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            loadCurrent(func)
        }
    }

    /**
     *页 点评
     */
    fun pageVideoGrade(
        keywords: String,
        pageNo: Int,
        status: Int?,
        userId: Int?,
        func: (PageEntity<VideoGradeEntity>) -> Unit
    ) {
        // status and userId are nullable and are handed to the block as they are.
        viewModelScope.rxLaunch(PageVideoGradeBlock(keywords, pageNo, status, userId, func))
    }
    /**
     *删 点评
     */
    fun delVideoGrade(	gradeId:Int,
                       func: (BaseResultEntity<Any>) -> Unit){
        // The explicit type argument fixes the result type shared by onRequest and onSuccess.
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.auditApiService.delVideoGrade(gradeId)
            }
            onSuccess = { func(it) }
            // The empty error lambda means a failed delete is dropped and func is never called.
            onError = {}
        }
    }

    /**
     * 分页获取问题列表
     */
    fun getQuestionPage(
        content: String,
        status: Int?,
        type: Int?,
        userId: Int?,
        userNickname: String?,
        func: (PageEntity<ClassQuestionDetailsEntity>) -> Unit
    ) {
        // Unlike the other paged queries, no pageNo is taken here; the launcher receives only the
        // filter values and func.
        viewModelScope.rxLaunch(questionPageLauncher(content, status, type, userId, userNickname, func))
    }



    /**
     * 获取用户上报原因
     */
    fun getReportReason(func: (List<ReasonEntity>) -> Unit) {
        viewModelScope.rxLaunch(reportReasonLauncher(func))
    }

    /**
     * 分页获取用户上报信息
     */
    fun getUserReport(
        keywords: String,
        pageNo: Int,
        reasonId: Int,
        user: String = "",
        func: (PageEntity<UserReportEntity>) -> Unit
    ) {
        // user defaults to an empty string so that callers may omit it; the value is passed
        // through unchanged.
        viewModelScope.rxLaunch(GetUserReportBlock(keywords, pageNo, reasonId, user, func))
    }

    /**
     * 处理上报信息
     */
    fun dealReport(reportId: String, status: Int, func: (BaseResultEntity<Any>) -> Unit) {
        // reportId is a String here, while the other methods use Int ids. Otherwise this follows
        // the same onRequest, onSuccess and onError pattern as delVideoGrade.
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.auditApiService.dealReport(reportId, status)
            }
            onSuccess = { func(it) }
            // As with delVideoGrade, errors are ignored and func runs only when the request
            // succeeds.
            onError = {}
        }
    }

}
