/*
 * Declares the audit back end's HTTP endpoints as a Retrofit interface, so Retrofit generates the
 * client and each suspend method must be called from a coroutine. Each method maps its arguments
 * onto the query string of a path relative to the Retrofit base URL, or sends a prebuilt
 * RequestBody as the request body, and selfQuestion does both. Replies come back wrapped in
 * BaseResultEntity, or in BaseFourResultEntity for the two video endpoints, and the type arguments
 * fix how the JSON payload is deserialized.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.NameEntity

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

import okhttp3.RequestBody

interface AuditApiService {
    //审核登陆
    @GET("admin/login/passwordLogin")
    suspend fun adminLogin(
        @Query("loginName") loginName: String,
        @Query("password") password: String
    ): BaseResultEntity<LoginEntity>


    /**
     * Sends no arguments of its own and returns its payload as UserIndexEntity.
     */
    @GET("admin/systemUser/getCurrent")
    suspend fun getCurrent(): BaseResultEntity<UserIndexEntity>

    //用户中心
    @GET("admin/checkUserComment/getUserStatus")
    suspend fun getUserStatus(@Query("userId") userId: Int): BaseResultEntity<UserEntity>

    // 用户文章分页查询
    @GET("admin/checkUserComment/getUserArticle")
    suspend fun getUserArticle(
        @Query("keywords") keywords: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("userId") userId: Int,
    ): BaseResultEntity<PageEntity<ArticleEntity>>

    // 用户评论分页查询
    @GET("admin/checkUserComment/getUserComment")
    suspend fun getUserComment(
        @Query("keywords") keywords: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("userId") userId: Int,
    ): BaseResultEntity<PageEntity<AuditCommentEntity>>


    /**
     * Uses an HTTP DELETE with the id in the query string, not the path, and types the payload
     * Any, so no shape is imposed on it.
     */
    @DELETE("admin/checkUserComment/deleteArticleCommentById")
    suspend fun deleteArticleCommentById(
        @Query("commentId") commentId: Int,
    ): BaseResultEntity<Any>


    /**
     * The Kotlin parameter id is sent under the query name articleId. getArticleDetail further
     * down is a different endpoint under auditArticle that sends the query name id.
     */
    @GET("admin/checkUserComment/getArticleDetails")
    suspend fun getArticleDetails(@Query("articleId") id: Int): BaseResultEntity<ArticleEntity>


    // 用户视频分页查询
    @GET("admin/checkUserComment/getUserVideo")
    suspend fun getUserVideo(
        @Query("type") type: Int,
        @Query("keywords") keywords: String,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("userId") userId: Int,
    ): BaseResultEntity<PageEntity<VideoEntity>>

    // 封禁用户
    @GET("admin/checkUserComment/blockOrUnblockUser")
    suspend fun blockOrUnblockUser(
        @Query("userId") userId: Int, @Query("status") status: Int
    ): BaseResultEntity<Any>


    /**
     * Looks up a question by a value sent as commentId, while getQuestionCommentById below sends
     * questionId.
     */
    @GET("admin/checkUserComment/getQuestionDetail")
    suspend fun getQuestionDetail(
        @Query("commentId") commentId: Int
    ): BaseResultEntity<QuestionEntity>

    /**
     * Returns a MutableList of CommentEntity, so callers can change the list they receive in
     * place.
     */
    @GET("admin/checkUserComment/getQuestionCommentById")
    suspend fun getQuestionCommentById(
        @Query("questionId") questionId: Int
    ): BaseResultEntity<MutableList<CommentEntity>>

    /**
     * Follows the same DELETE-with-query pattern as deleteArticleCommentById, but under the
     * question comment path.
     */
    @DELETE("admin/checkUserComment/deleteQuestionCommentById")
    suspend fun deleteQuestionCommentById(
        @Query("commentId") commentId: Int
    ): BaseResultEntity<Any>

    // 用户自助组卷列表
    @POST("admin/user/pageUserInQuestion")
    suspend fun selfQuestion(@Body body: RequestBody,
        @Query("userId") userId: Int,
    ): BaseResultEntity<PageEntity<ImageWrongQuestionEntity>>

    //查询举报原因
    @GET("admin/userReport/getReportReason")
    suspend fun getReportReason(): BaseResultEntity<List<ReasonEntity>>

    //处理违规内容
    @POST("admin/userReport/dealReport")
    suspend fun dealReport(
        @Query("reportId") reportId: String,
        @Query("status") status: Int
    ): BaseResultEntity<Any>

    /**
     * Sent as a POST with every argument in the query string and no body. Paging uses pageNo with
     * no page size, unlike the pageIndex and pageSize pair of the user queries above, and user is
     * omitted when null.
     */
    @POST("admin/auditReport/getUserReport")
    suspend fun getUserReport(
        @Query("keywords") keywords: String,
        @Query("pageNo") pageNo: Int,
        @Query("reasonId") reasonId: Int,
        @Query("user") user: String?
    ): BaseResultEntity<PageEntity<UserReportEntity>>


    //审核文章类别
    @GET("admin/auditArticle/getCategory")
    suspend fun getAuditArticleCategory(): BaseResultEntity<List<NameEntity>>

    //视频类别
    @GET("admin/auditVideo/getCategory")
    suspend fun getAuditVideoCategory(
        @Query("type") type: Int
    ): BaseResultEntity<List<NameEntity>>

    //获取口语题目类别
    @GET("admin/subject/getAllSubject")
    suspend fun getSpeakAuditVideoCategory(
        @Query("type") type: Int
    ): BaseResultEntity<List<NameEntity>>

    //练拼拼评论级别
    @GET("admin/auditVideo/getJyJComment")
    suspend fun getCommentJyJ(
        @Query("videoId") videoId: Int
    ): BaseFourResultEntity<List<VideoGradeEntity>, VideoGradeEntity, VideoGradeEntity, VideoGradeEntity>


    //审核文章
    @POST("admin/auditArticle/getToAuditArticle")
    suspend fun getAuditArticle(@Body body: RequestBody): BaseResultEntity<PageEntity<ArticleEntity>>

    //文章删除
    @DELETE("admin/auditArticle/deletedArticle")
    suspend fun deletedAuditArticle(@Query("id") id: Int): BaseResultEntity<Any>

    //审核文章通过
    @GET("admin/auditArticle/confirmArticle")
    suspend fun confirmAuditArticle(
        @Query("id") id: Int,
        @Query("remark") remark: String?,
        @Query("status") status: Int
    ): BaseResultEntity<Any>

    //审核文章详情
    @GET("admin/auditArticle/getArticleDetail")
    suspend fun getArticleDetail(@Query("id") id: Int): BaseResultEntity<ArticleEntity>

    //听口语，听句子
    @POST("admin/auditVideo/getToAuditVideo")
    suspend fun getAuditVideo(@Body body: RequestBody): BaseResultEntity<PageEntity<VideoEntity>>

    //视频删除
    @DELETE("admin/auditVideo/deleteVideo")
    suspend fun deleteAuditVideo(@Query("ids") ids: MutableList<Int>): BaseResultEntity<Any>

    //视频审核
    @GET("admin/auditVideo/confirmVideo")
    suspend fun confirmAuditVideo(
        @Query("id") id: Int,
        @Query("remark") remark: String?,
        @Query("status") status: Int
    ): BaseResultEntity<Any>
    //视频详情页面
    @GET("admin/checkUserComment/getVideoDetails")
    suspend fun getJyJCommentDetail(
        @Query("videoId") videoId: Int
    ): BaseFourResultEntity<VideoEntity, VideoEntity, VideoEntity, VideoEntity>


    //审核评论
    @POST("admin/auditComment/getComment")
    suspend fun getAuditComment(@Body body: RequestBody): BaseResultEntity<PageEntity<AuditCommentEntity>>

    //删除评论
    @DELETE("admin/auditComment/deleteComment")
    suspend fun deleteAuditComment(
        @Query("commentId") commentId: Int,
        @Query("type") type: Int,
    ): BaseResultEntity<Any>

    //审核评论
    @PUT("admin/auditComment/updateComment")
    suspend fun updateAuditComment(
        @Query("commentId") commentId: Int,
        @Query("status") status: Int,
        @Query("type") type: Int,
        @Query("remark") remark: String? = null
    ): BaseResultEntity<Any>

    //视频评论查询
    @POST("admin/video/pageVideoGrade")
    suspend fun pageVideoGrade(
        @Query("keywords") keywords: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("status") status: Int?,
        @Query("userId") userId: Int?
    ):BaseResultEntity<PageEntity<VideoGradeEntity>>

    //修改密码
    @GET("admin/myPage/updatePassword")
    suspend fun updatePassword(
        @Query("password") password: String,
        @Query("newPassword") newPassword: String,
        @Query("newPasswordAgain") newPasswordAgain: String
    ): BaseResultEntity<Any>

    //详解
    @POST("admin/classContent/getQuestionPage")
    suspend fun getQuestionPage(
        @Body body: RequestBody,
    ):BaseResultEntity<PageEntity<ClassQuestionDetailsEntity>>

    //删除评论级别
    @GET("admin/video/delVideoGrade")
    suspend fun delVideoGrade(
        @Query("gradeId") gradeId: Int
    ): BaseResultEntity<Any>
}
