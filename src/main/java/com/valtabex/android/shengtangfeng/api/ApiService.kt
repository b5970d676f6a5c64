/*
 * Declares the app's backend HTTP calls as a Retrofit interface, and Retrofit builds the working
 * implementation at runtime. Callers invoke each suspend method from a coroutine. Arguments go
 * into URL path segments, query strings, a caller-built RequestBody, or multipart parts. The reply
 * body is converted into a BaseResultEntity wrapper or one of its two-, three- or four-payload
 * variants. Nothing here holds state. Some methods share a path: getMessageNum and getNoticeCount
 * both call api/notice/getNoticeCount but decode different payload types, talkVideo repeats
 * getClassTalkVideo, and getUserArticle and getUserVideo reuse the myArticlePage and myVideoPage
 * paths.
 */
package com.valtabex.android.shengtangfeng.api

import com.valtabex.android.common.entity.NameEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit's create() builds the implementation from these annotations, and paths without a
 * leading slash resolve against that Retrofit instance's base URL. Every method is suspend and
 * returns the body type directly. So a non-2xx HTTP status is thrown as HttpException and a
 * network failure as IOException, and callers must catch them instead of reading the wrapper. A
 * RequestBody parameter is sent unchanged, so the caller decides its content type and encoding.
 * addRemark and getClassRank are overloaded; the two addRemark forms hit the same path with the
 * same query names in a different order.
 */
interface ApiService {


    /**
     * 绑定手机号
     */
    @POST("api/user/bindMobile/{mobile}/{code}")
    suspend fun bindMobile(
        @Path("mobile") mobile: String,
        @Path("code") code: String
    ): BaseResultEntity<Any>

    /**
     * 校验验证码
     */
    @POST("api/user/checkCode/{code}")
    suspend fun checkCode(@Path("code") code: String): BaseResultEntity<Any>

    /**
     * 删除错题
     */
    @POST("api/question/delIncorrectQuestion/{questionId}")
    suspend fun delIncorrectQuestion(@Path("questionId") questionId: Int): BaseResultEntity<Any>

    /**
     * 删除用户错题
     */
    @GET("api/user/delIncorrectQuestion")
    suspend fun delUserIncorrectQuestion(@Query("incorrectId") incorrectId: Int): BaseResultEntity<Any>

    /**
     * 收藏或取消收藏题目
     */
    @POST("api/classTeacher/addOrCancelFavorites")
    suspend fun addOrCancelFavorites(
        @Query("questionId") questionId: Int,
        @Query("type") type: Int
    ): BaseResultEntity<Any>

    /**
     * Sends mobile and status only as query parameters of a POST with no body. Retrofit
     * URL-encodes both, so mobile "123" with status 1 produces
     * api/classTeacher/agreeByMobile?mobile=123&status=1. The reply is the untyped
     * BaseResultEntity<Any>, so the caller learns the outcome only from the wrapper itself. A
     * non-2xx status throws instead of returning a wrapper.
     */
    @POST("api/classTeacher/agreeByMobile")
    suspend fun agreeByMobile(
        @Query("mobile") mobile: String,
        @Query("status") status: Int
    ): BaseResultEntity<Any>

    /**
     * 获取年级
     */
    @GET("api/home/getGrade")
    suspend fun getGrade(): BaseResultEntity<List<NameEntity>>

    /**
     * 获取模块
     */
    @GET("api/home/getModule/{gradeId}/{subjectId}")
    suspend fun getModule(
        @Path("gradeId") gradeId: Int,
        @Path("subjectId") subjectId: Int
    ): BaseResultEntity<List<QuestionModule>>

    /**
     * 获取学科对应的年级
     */
    @GET("api/home/getGrade/{subjectId}")
    suspend fun getGrade2(@Path("subjectId") subjectId: Int): BaseResultEntity<List<Grade2Entity>>

    /**
     * 获取模块
     */
    @GET("api/home/getModuleDetail/{moduleId}")
    suspend fun getModuleDetail(@Path("moduleId") moduleId: Int): BaseResultEntity<List<QuestionModule>>

    /**
     * 获取滚动广告
     */
    @GET("api/home/getHomeAdvertise")
    suspend fun getHomeBanner(): BaseResultEntity<List<HomeBanner>>

    /**
     * 开屏广告
     */
    @GET("api/home/getSplashAdvertise")
    suspend fun getSplashAd(): BaseResultEntity<HomeBanner>

    /**
     * 获取模块题目
     */
    @GET("api/home/getModuleQuestion/{moduleId}")
    suspend fun getModuleQuestion(@Path("moduleId") moduleId: Int): BaseResultEntity<List<QuestionEntity>>

    /**
     * 获取未完成题目
     */
    @GET("api/user/getIncorrectQuestion/{subjectId}")
    suspend fun getIncorrectQuestion(@Path("subjectId") subjectId: Int): BaseResultEntity<List<QuestionEntity>>

    /**
     * 获取收藏题目
     */
    @GET("api/user/getFavoritesQuestion/{subjectId}")
    suspend fun getFavoritesQuestion(@Path("subjectId") subjectId: Int): BaseResultEntity<List<QuestionEntity>>

    /**
     * 获取拍照搜题列表
     */
    @POST("api/user/getSelfUpQuestion")
    suspend fun getSelfUpQuestion(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ImageWrongQuestionEntity>>

    /**
     * 获取未完成的学科
     */
    @GET("api/user/getIncorrectSubject")
    suspend fun getIncorrectSubject(): BaseResultEntity<List<SubjectEntity>>

    /**
     * 获取未完成的学科
     */
    @GET("api/user/getSelfIncorrectSubject")
    suspend fun getSelfIncorrectSubject(): BaseResultEntity<List<NameEntity>>

    /**
     * 获取收藏的学科
     */
    @GET("api/user/getFavoritesSubject")
    suspend fun getFavoritesSubject(): BaseResultEntity<List<SubjectEntity>>

    /**
     * 获取学科
     */
    @GET("api/home/getSubject")
    suspend fun getSubject2(): BaseResultEntity<List<NameEntity>>

    /**
     * 获取收藏数量
     */
    @GET("api/user/getFavoritesCount")
    suspend fun getFavoritesCount(): BaseResultEntity<List<FavoritesCountEntity>>

    /**
     * 获取指定年级的学科
     */
    @GET("api/home/getSubject/{gradeId}")
    suspend fun getSubject(@Path("gradeId") gradeId: Int): BaseResultEntity<List<NameEntity>>

    /**
     * 取消收藏题目
     */
    @POST("api/question/removeFavorites/{questionId}")
    suspend fun cancelCollect(@Path("questionId") questionId: Int): BaseResultEntity<Any>

    /**
     * 收藏题目
     */
    @POST("api/question/favorites/{moduleId}/{questionId}")
    suspend fun collect(
        @Path("moduleId") moduleId: Int,
        @Path("questionId") questionId: Int
    ): BaseResultEntity<Any>

    /**
     * 添加错题
     */
    @POST("api/question/addIncorrectQuestion/{moduleId}/{questionId}")
    suspend fun addIncorrectQuestion(
        @Path("moduleId") moduleId: Int,
        @Path("questionId") questionId: Int
    ): BaseResultEntity<Any>

    /**
     * 提交模块
     */
    @POST("api/question/commitModule")
    suspend fun commitModule(@Body requestBody: RequestBody): BaseDoubleResultEntity<ModuleRecord, Int>

    /**
     * 获取题目评论列表
     */
    @POST("api/question/getQuestionComment")
    suspend fun getQuestionComment(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<CommentEntity>>

    /**
     * 提交评论
     */
    @POST("api/question/comment")
    suspend fun submitComment(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 题目搜索
     */
    @POST("api/question/search")
    suspend fun searchQuestion(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<QuestionEntity>>

    /**
     * 获取勋章
     */
    @POST("api/question/getRank/{moduleId}")
    suspend fun getRankList(@Path("moduleId") moduleId: Int): BaseResultEntity<RankEntity>

    /**
     * 获取勋章
     */
    @POST("api/question/getRankAll")
    suspend fun getRankAll(): BaseResultEntity<RankEntity>

    /**
     * 获取题目关键字
     */
    @POST("api/question/getPopularWords")
    suspend fun getQuestionKeywords(): BaseResultEntity<List<KeywordEntity>>

    /**
     * 文章分页
     */
    @POST("api/article/articlePage")
    suspend fun articlePage(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ArticleEntity>>

    /**
     * 保存文章
     */
    @POST("api/article/saveArticle")
    suspend fun saveArticle(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 获取文章分类
     */
    @GET("api/article/getArticleCategory")
    suspend fun getArticleType(): BaseResultEntity<List<ArticleTypeEntity>>

    /**
     * 获取用户分类
     */
    @GET("api/article/getUserCategory")
    suspend fun getUserCategory(): BaseResultEntity<List<ArticleTypeEntity>>

    /**
     * 获取视频分类
     */
    @POST("api/video/getMyCategory")
    suspend fun getVideoTypes(@Query("type") type: Int): BaseResultEntity<ArticleTypeAllEntity>


    /**
     * 获取分类
     */
    @POST("api/article/getMyCategory")
    suspend fun getMyCategory(): BaseResultEntity<ArticleTypeAllEntity>


    /**
     * 保存我的分类
     */
    @POST("api/article/saveUserCategory")
    suspend fun saveUserCategory(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     *保存或取消关注
     */
    @POST("api/article/saveAttention")
    suspend fun articleFollow(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 获取文章详情
     */
    @GET("api/article/articleDetail/{articleId}")
    suspend fun getArticleDetail(@Path("articleId") articleId: Int): BaseResultEntity<ArticleEntity>

    /**
     * 获取文章关键词
     */
    @POST("api/article/getPopularWords")
    suspend fun getArticleKeywords(): BaseResultEntity<List<KeywordEntity>>

    /**
     * 教师获取所有班级
     */
    @POST("api/classTeacher/getAllClassForJobId")
    suspend fun getAllClassForJobId(@Query("jobId") jobId: Int): BaseResultEntity<List<ClassOutline>>

    /**
     * 获取班级好友列表
     */
    @GET("api/classTeacher/getFriendList")
    suspend fun classGetFriendList(
        @Query("classId") classId: Int,
        @Query("keyword") keyword: String
    ): BaseResultEntity<MutableList<RelevanceEntity>>

    /**
     * 删除班级
     */
    @POST("api/classTeacher/dissolveClass")
    suspend fun dissolveClass(@Query("classId") classId: Int): BaseResultEntity<Any>

    /**
     * 获取班级人员
     */
    @GET("api/school/classTeacherAndStudent")
    suspend fun classTeacherAndStudent(@Query("classId") classId: Int): BaseThreeResultEntity<List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>, List<ClassPersonSectionEntity>>

    /**
     * 获取班级学生
     */
    @GET("api/school/classStudents")
    suspend fun getClassStudents(@Query("classId") classId: Int): BaseResultEntity<Any>

    /**
     * 答题
     */
    @POST("api/school/answerQuestion")
    suspend fun answerQuestion(@Body requestBody: RequestBody): BaseResultEntity<Any>


    /**
     * 创建学校
     */
    @POST("api/classTeacher/createSchool")
    suspend fun createSchool(@Body requestBody: RequestBody): BaseResultEntity<SchoolEntity>

    /**
     * 创建班级
     */
    @POST("api/classTeacher/createClass")
    suspend fun createClass(@Body requestBody: RequestBody): BaseResultEntity<StudentClassEntity>

    /**
     * 获取班级详情
     */
    @POST("api/classTeacher/getClassById")
    suspend fun getClassById(@Query("classId") classId: Int): BaseResultEntity<StudentClassEntity>

    /**
     * 删除题目
     */
    @POST("api/classTeacher/deletedQuestion")
    suspend fun deletedQuestion(@Query("questionId") questionId: Int): BaseResultEntity<Any>

    /**
     * 添加题目
     */
    @POST("api/classTeacher/addQuestion")
    suspend fun addQuestion(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 推送班级消息
     */
    @POST("api/classTeacher/pushInform")
    suspend fun pushInform(@Body requestBody: RequestBody): BaseResultEntity<Any>


    /**
     * 获取班级排名
     */
    @POST("api/school/rank")
    suspend fun getClassRank(@Query("classId") classId: Int,
                             @Query("jobId")jobId: Int,
                             @Query("pageNo")pageNo:Int,
                             @Query("type")type:Int): BaseDoubleResultEntity<ClassRankEntity2,PageEntity<ClassRankEntity2>>



    /**
     * 修改昵称
     */
    @POST("api/classTeacher/updateNickname")
    suspend fun updateNickname(@Query("classId") classId: Int,
                                      @Query("nickname")nickname: String): BaseResultEntity<Any>


    /**
     * 获取排名
     */
    @POST("api/classTeacher/getRank")
    suspend fun getClassRank(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ClassRankEntity2>>

    /**
     * 班级公告列表
     */
    @POST("api/classTeacher/getclassInformById")
    suspend fun getclassInformById(@Query("classId") classId: Int,@Query("pageNo") pageNo: Int): BaseResultEntity<PageEntity<ClassNoticeEntity>>

    /**
     * 获取题目列表
     */
    @POST("api/classTeacher/getQuestionPage")
    suspend fun getQuestionPage(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<QuestionEntity>>

    /**
     * 布置作业
     */
    @POST("api/classTeacher/putHomework")
    suspend fun putHomework(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 催交作业
     */
    @POST("api/classTeacher/callHomeWork")
    suspend fun callHomeWork(@Query("jobId") jobId: Int,
                             @Query("studentId") studentId: Int): BaseResultEntity<Any>

    /**
     * 查看班级提问列表
     */
    @GET("api/classTeacher/getClassMessageTeacher")
    suspend fun getClassMessageTeacher(): BaseResultEntity<List<ClassMessageEntity>>


    /**
     * 单个删除班级消息
     */
    @GET("api/classTeacher/deletedClassMessage")
    suspend fun deletedClassMessage(@Query("apply")apply:Int,@Query("id")id:Int): BaseResultEntity<Any>




    /**
     * 查看作业记录详情
     */
    @POST("api/classTeacher/getJobDetails")
    suspend fun getJobDetails(@Query("classId") classId: Int,
                                            @Query("jobId")jobId: Int): BaseResultEntity<JobDetailsEntity>

    /**
     * 获取学生答案
     */
    @POST("api/classTeacher/getStudentAnswer")
    suspend fun getStudentAnswer(@Query("classId") classId: Int,
                              @Query("jobId")jobId: Int,
                                 @Query("userId")userId: Int): BaseResultEntity<StudentAnswerEntity>
    /**
     * 获取题目详情
     */
    @POST("api/classTeacher/getQuestionDetail")
    suspend fun getQuestionDetail(@Query("questionId") questionId: Int): BaseResultEntity<QuestionEntity2>

    /**
     * 获取消息数量
     */
    @GET("api/notice/getNoticeCount")
    suspend fun getMessageNum(): BaseResultEntity<NoticeCountEntity>

    /**
     * 获取消息总数
     */
    @GET("api/notice/getNoticeCount")
    suspend fun getNoticeCount(): BaseResultEntity<Int>

    /**
     * 获取学科
     */
    @POST("api/classTeacher/getsubJect")
    suspend fun getSubject(): BaseResultEntity<List<NameEntity>>

    /**
     * 获取省份
     */
    @POST("api/classTeacher/getProvince")
    suspend fun getProvince(): BaseResultEntity<List<NameEntity>>

    /**
     * 获取作业名称
     */
    @POST("api/classTeacher/getJobName")
    suspend fun getJobName(): BaseResultEntity<List<NameEntity>>

    /**
     * 获取年级
     */
    @POST("api/classTeacher/getGrade")
    suspend fun getQuestionGrade(): BaseResultEntity<List<NameEntity>>

    /**
     * 获取城市
     */
    @POST("api/classTeacher/getCity ")
    suspend fun getCity(@Query("provinceId")provinceId:Int): BaseResultEntity<List<NameEntity>>

    /**
     * 获取区县
     */
    @POST("api/classTeacher/getCounty")
    suspend fun getCounty(@Query("cityId")cityId:Int): BaseResultEntity<List<NameEntity>>

    /**
     * 获取题目数量
     */
    @POST("api/classTeacher/getQuestionCount")
    suspend fun getQuestionCount(@Query("gradeId")gradeId:String?,
                                 @Query("subjectId")subjectId:Int?,
                                 @Query("type")type:Int): BaseResultEntity<QuestionCountEntity>

    /**
     * 获取作业题目数量
     */
    @POST("api/classTeacher/getJobQuestionCount")
    suspend fun getJobQuestionCount(@Query("jobId")jobId:Int): BaseResultEntity<QuestionCountEntity>

    /**
     * 作业题目分页
     */
    @POST("api/classTeacher/getJobQuestionPage")
    suspend fun getJobQuestionPage(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<QuestionBankEntity>>

    /**
     * 获取班级公告
     */
    @POST("api/classTeacher/getMyInform")
    suspend fun getMyInform(@Query("pageNo")pageNo:Int): BaseResultEntity<PageEntity<ClassNoticeEntity>>

    /**
     * 删除我的公告
     */
    @POST("api/classTeacher/deleteMyInform")
    suspend fun deleteMyInform(@Query("informId")informId:Int): BaseResultEntity<Any>

    /**
     * 用户主页
     */
    @POST("api/user/userHome")
    suspend fun userHome(@Query("userId")userId:String): BaseResultEntity<UserHomeEntity>

    /**
     * 提交班级作业
     */
    @POST("api/classTeacher/pullStudentscore")
    suspend fun pullStudentscore(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 退出班级
     */
    @GET("api/school/exitClass")
    suspend fun exitClass(@Query("classId") classId: Int): BaseResultEntity<Any>

    /**
     * 加入班级
     */
    @GET("api/school/joinClassAnd")
    suspend fun joinClassAnd(@Query("classId") classId: Int): BaseResultEntity<UserEntity>

    /**
     * 获取学校年级
     */
    @GET("api/school/schoolYear")
    suspend fun getSchoolYear(): BaseDoubleResultEntity<List<YearEntity>, List<YearEntity>>

    /**
     * 保存年级
     */
    @POST("api/school/saveGrade")
    suspend fun saveGrade(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 获取学生评分
     */
    @POST("api/school/getStudentGrade")
    suspend fun getStudentGrade(@Query("videoId") videoId: Int,
                                @Query("pageNo")pageNo:Int): BaseResultEntity<PageEntity<VideoGradeEntity>>

    /**
     * 获取教师评分
     */
    @GET("api/school/getTeacherGrade")
    suspend fun getTeacherGrade(@Query("videoId") videoId: Int): BaseResultEntity<List<VideoGradeEntity>>

    /**
     * 按地区查找学校
     */
    @POST("api/classTeacher/findSchoolForAddress")
    suspend fun findSchoolForAddress(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<SchoolEntity>>

    /**
     * 我的班级名称
     */
    @POST("api/school/getMyJoinClassName")
    suspend fun getMyJoinClassName(): BaseResultEntity<List<NameEntity>>

    /**
     * 班级分页
     */
    @POST("api/school/getClassAnd")
    suspend fun getClassAnd(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<StudentClassEntity>>

    /**
     * 班级作业列表
     */
    @POST("api/classTeacher/getJobListById")
    suspend fun getJobListById(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ClassJobDto>>
    /**
     * 获取作业题目详情
     */
    @POST("api/classTeacher/getQuestionDetailFromJob")
    suspend fun getQuestionDetailFromJob(@Query("classId") classId: Int,@Query("jobId") jobId:Int,@Query("questionId") questionId:Int): BaseResultEntity<ClassQuestionDetailsEntity>

    /**
     * 添加班级人员
     */
    @POST("api/classTeacher/addClassMembers")
    suspend fun addClassMembers(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 保存班级视频
     */
    @POST("api/school/saveVideo")
    suspend fun saveSpeakVideo(@Body requestBody: RequestBody): BaseResultEntity<Any>


    /**
     * 获取作业题目
     */
    @GET("api/school/jobQuestion")
    suspend fun getJobQuestion(@Query("jobId")jobId:Int): BaseResultEntity<List<QuestionEntity>>

    /**
     * 教师获取绑定的班级
     */
    @POST("api/classTeacher/getTeacherClassAnd")
    suspend fun getTeacherClassAnd(): BaseResultEntity<List<StudentClassEntity>>

    /**
     * 学生获取作业列表
     */
    @POST("api/school/getJobListById")
    suspend fun getStudentJobListById(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ClassJobDto>>

    /**
     * 学生获取已绑定的班级
     */
    @POST("api/school/myClassAnd")
    suspend fun getMyClass(): BaseResultEntity<List<StudentClassEntity>>

    /**
     * 历史视频记录
     */
    @POST("api/school/talkVideo")
    suspend fun getClassTalkVideo(@Query("classId") classId: Int,
                             @Query("pageNo")pageNo:Int,
                             @Query("pageSize")pageSize:Int): BaseResultEntity<PageEntity<VideoEntity>>

    /**
     * 历史视频记录
     */
    @POST("api/school/talkVideo")
    suspend fun talkVideo(@Query("classId") classId: Int,
                          @Query("pageNo")pageNo:Int,
                          @Query("pageSize")pageSize:Int): BaseResultEntity<PageEntity<VideoEntity>>

    /**
     * 获取班级视频详情
     */
    @GET("api/school/talkVideoInfo")
    suspend fun talkVideoInfo(@Query("videoId")videoId:Int): BaseResultEntity<VideoEntity>

    /**
     * 我的班级确认成绩
     */
    @POST("api/classTeacher/getAllStudentList")
    suspend fun getAllStudentList(@Query("classId") classId: Int,
                                  @Query("jobId")jobId:Int): BaseResultEntity<ClassStudentEntity>


    /**
     * 获取粉丝
     */
    @POST("api/user/getFans")
    suspend fun getFans(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<FollowEntity>>

    /**
     * 删除粉丝
     */
    @POST("api/user/deleteFans/{fansId}")
    suspend fun deleteFans(@Path("fansId")fansId:Int): BaseResultEntity<Any>

    /**
     * 置顶或取消置顶
     */
    @GET("api/user/saveOrCaleStick")
    suspend fun saveOrCaleStick(@Query("fansId")fansId:Int): BaseResultEntity<Any>

    /**
     * 添加评语
     */
    @POST("api/classTeacher/addRemark")
    suspend fun addRemark(@Query("remark") remark: String,
                          @Query("userJobId")userJobId:Int): BaseResultEntity<Any>

    /**
     * 删除互动消息
     */
    @GET("api/classTeacher/deletedInteractMessage")
    suspend fun deletedInteractMessage(@Query("id")id:Int): BaseResultEntity<Any>

    /**
     * 获取互动消息
     */
    @GET("api/classTeacher/getInteractMessage")
    suspend fun getInteractMessage(): BaseResultEntity<List<InteractMessage>>
    /**
     * 消息分页
     */
    @POST("api/notice/pageNotice")
    suspend fun pageNotice(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<MessageEntity>>
    /**
     * 删除消息
     */
    @GET("api/notice/deletedNotice")
    suspend fun deletedNotice(@Query("id")id:Int): BaseResultEntity<Any>

    /**
     * 获取好友列表
     */
    @GET("api/chitchat/getList")
    suspend fun getContacts(
        @Query("type") type: Int
        ,
        @Query("keyword") keyword: String?
    ): BaseResultEntity<List<RelevanceEntity>>



    /**
     * 获取群聊详情
     */
    @POST("api/chitchat/getGroupChatDetail")
    suspend fun getGroupChatDetail(
        @Query("groupId") groupId: Int
    ): BaseResultEntity<GroupDetailsEntity>

    /**
     * 获取好友列表
     */
    @POST("api/chitchat/getFriendList")
    suspend fun getFriendList(
        @Query("groupId") groupId: Int,@Query("keyword") keyword: String
    ): BaseResultEntity<List<RelevanceEntity>>

    /**
     * 删除群成员
     */
    @POST("api/chitchat/deletedGroupMembers")
    suspend fun deletedGroupMembers(@Query("groupId") groupId: Int,
                                    @Query("ids")ids: String
    ): BaseResultEntity<Any>
    /**
     * 删除好友
     */
    @POST("api/chitchat/deletedFriend")
    suspend fun deletedFriend(@Query("friendId") friendId: Int): BaseResultEntity<Any>

    /**
     * 修改群昵称
     */
    @POST("api/chitchat/updateNickName")
    suspend fun updateNickName(@Query("groupId") groupId: Int
        ,
                               @Query("nickName")nickName: String): BaseResultEntity<Any>

    /**
     * 设置群管理员
     */
    @POST("api/chitchat/setGroupAdministrator")
    suspend fun setGroupAdministrator(@Query("addIds") addIds: String
        ,
                                      @Query("deletedIds") deletedIds: String
        ,
                                      @Query("groupId")groupId: Int): BaseResultEntity<Any>


    /**
     * 转让群
     */
    @POST("api/chitchat/transferGroup")
    suspend fun transferGroup(@Query("groupId") groupId: Int
        ,
                              @Query("memberId") memberId: Int): BaseResultEntity<Any>

    /**
     * 解散群
     */
    @POST("api/chitchat/dissolveGroup")
    suspend fun dissolveGroup(@Query("groupId") groupId: Int): BaseResultEntity<Any>

    /**
     * 退出群
     */
    @POST("api/chitchat/quitGroup")
    suspend fun quitGroup(@Query("groupId") groupId: Int): BaseResultEntity<Any>

    /**
     * 获取全部群成员
     */
    @POST("api/chitchat/getAllGroupMembers")
    suspend fun getAllGroupMembers(
        @Query("groupId") groupId: Int,
        @Query("keyword") keyword: String?
    ): BaseFourResultEntity<List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>>
    /**
     * 添加群成员
     */
    @POST("api/chitchat/addGroupMembers")
    suspend fun addGroupMembers(@Query("groupId") groupId: Int,@Query("ids") ids: String): BaseResultEntity<Any>

    /**
     * 创建群
     */
    @POST("api/chitchat/createGroup")
    suspend fun createGroup(@Query("ids") ids: String): BaseResultEntity<Any>

    /**
     * 修改群资料
     */
    @POST("api/chitchat/updateGroupData")
    suspend fun updateGroupData(@Body requestBody: RequestBody,
                                @Query("groupId")groupId:Int): BaseResultEntity<Any>

    /**
     * 修改加群方式
     */
    @POST("api/chitchat/updateAddGroupWay")
    suspend fun updateAddGroupWay(@Query("groupId") groupId: Int,
                                  @Query("type")type:Int): BaseResultEntity<Any>


    /**
     * 获取新群申请列表
     */
    @GET("api/classTeacher/getNewGroupList")
    suspend fun getNewGroupList(

    ): BaseResultEntity<List<ApplyGroupEntity>>
    /**
     * 删除新朋友
     */
    @POST("api/classTeacher/deletedNewFriend")
    suspend fun deletedNewFriend(@Query("id")id:Int):BaseResultEntity<Any>

    /**
     * 加入或移出黑名单
     */
    @PUT("api/chitchat/addOrRemoveBlack")
    suspend fun addOrRemoveBlack(@Query("friendId") friendId:Int,
                                 @Query("type")type:Int): BaseResultEntity<Any>

    /**
     * 添加好友或群
     */
    @POST("api/chitchat/addFriendOrGroup")
    suspend fun addFriendOrGroup(

        @Query("id")
        id: Int,
        @Query("remark")
        remark: String,
        @Query("type")
        type: Int
    ): BaseResultEntity<Any>

    /**
     * 搜索好友或群
     */
    @GET("api/chitchat/searchFriendOrGroup")
    suspend fun searchFriendOrGroup(

        @Query("parameter")

        parameter: String,
        @Query("type")
        type: Int
    ): BaseResultEntity<List<FriendEntity>>

    /**
     * 获取举报原因
     */
    @GET("api/user/getReportReason")
    suspend fun getReportReason(): BaseResultEntity<List<ReasonEntity>>

    /**
     * 用户举报
     */
    @POST("api/user/userReport")
    suspend fun userReport(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 提交作业
     */
    @POST("api/school/subJob")
    suspend fun subJob(@Query("classId") classId: Int,
                       @Query("jobId")jobId:Int,
                       @Query("useTime")useTime:Int): BaseResultEntity<Any>

    /**
     * 删除班级人员
     */
    @POST("api/classTeacher/deletedClassMembers")
    suspend fun deletedClassMembers(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 获取新朋友列表
     */
    @GET("api/classTeacher/getNewFriendList")
    suspend fun getNewFriendList(): BaseResultEntity<List<ApplyMessageEntity>>
    /**
     * 删除新群申请
     */
    @GET("api/classTeacher/deletedNewGroup")
    suspend fun deletedNewGroup(@Query("apply")apply:Int,@Query("id") id:Int): BaseResultEntity<Any>
    /**
     * 同意或拒绝加入班级消息
     */
    @POST("api/classTeacher/agreeOrRefuseApplyClass")
    suspend fun agreeOrRefuseApplyClass(
        @Query("id")
        id: Int,
        @Query("status")
        status: Int
    ): BaseResultEntity<Any>

    /**
     * 同意或拒绝加入群消息
     */
    @POST("api/classTeacher/agreeOrRefuseApplyGroup")
    suspend fun agreeOrRefuseApplyGroup(
        @Query("id")
        id: Int,
        @Query("status")
        status: Int
    ): BaseResultEntity<Any>

    /**
     * 同意或拒绝加为好友消息
     */
    @POST("api/classTeacher/agreeOrRefuseApplyFriend")
    suspend fun agreeOrRefuseApplyFriend(
        @Query("id")
        id: Int,
        @Query("status")
        status: Int
    ): BaseResultEntity<Any>

    /**
     * 修改资料
     */
    @POST("api/user/updateUserInfo")
    suspend fun updateUserInfo(
        @Body
        requestBody: RequestBody
    ): BaseResultEntity<Any>

    /**
     * 修改手机号
     */
    @POST("api/user/updateUserMobile")
    suspend fun updateUserMobile(
        @Body
        requestBody: RequestBody
    ): BaseResultEntity<Any>


    /**
     * 这道题不会
     */
    @POST("api/user/upWrongQuestion")
    suspend fun upWrongQuestion(
        @Query("img")
        img: String,
        @Query("gradeId")
        gradeId: Int,
        @Query("subjectId")
        subjectId: Int
    ): BaseResultEntity<Any?>

    /**
     * 发送验证码
     */
    @POST("api/user/sendCode")
    suspend fun sendCode(): BaseResultEntity<Any>

    /**
     * 获取积分
     */
    @POST("api/classTeacher/getScore")
    suspend fun getScore(): BaseResultEntity<Int>

    /**
     * 修改密码
     */
    @POST("api/login/updatePassword")
    suspend fun updatePassword(
        @Body
        requestBody: RequestBody
    ): BaseResultEntity<Any>

    /**
     * 意见反馈
     */
    @POST("api/user/feedback")
    suspend fun feedback(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 获取音乐
     */
    @POST("api/smallVideo/getMusic")
    suspend fun getMusic(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<MusicEntity>>


    /**
     * 收藏音乐
     */
    @POST("api/smallVideo/collectMusic/{musicId}")
    suspend fun collectMusic(@Path("musicId") musicId: Int): BaseResultEntity<Any?>

    /**
     * 获取协议
     */
    @GET("api/config/getAgreement")
    suspend fun getAgreement(@Query("type") type: Int): BaseResultEntity<String>

    /**
     * 获取分类
     */
    @GET("api/video/getUserCategory")
    suspend fun getUserVideoTypes(@Query("type") type: Int): BaseResultEntity<List<ArticleTypeEntity>>

    /**
     * 保存用户分类
     */
    @POST("api/video/saveUserCategory")
    suspend fun saveUserVideoTypes(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 小视频获取评论列表
     */
    @GET("api/smallVideo/getSmallVideoComment")
    suspend fun getSmallVideoComment(@Query("videoId") videoId: Int): BaseResultEntity<List<Comment>>

    /**
     * 小视频分页
     */
    @POST("api/smallVideo/videoPage")
    suspend fun getSmallVideoList(@Body requestBody: RequestBody): BaseDoubleResultEntity<PageEntity<VideoEntity>, List<UserEntity>>

    /**
     * 小视频二级评论
     */
    @POST("api/smallVideo/videoSecondComment")
    suspend fun videoSecondComment(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 文章评论
     */
    @POST("api/article/articleComment")
    suspend fun articleComment(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 我的评论
     */
    @POST("api/user/pageUserComment")
    suspend fun pageUserComment(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<MyCommentEntity>>

    /**
     * 小视频保存视频
     */
    @POST("api/smallVideo/saveVideo")
    suspend fun saveSmallVideo(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 取消点赞
     */
    @GET("api/smallVideo/saveCancelAccolade")
    suspend fun saveCancelAccolade(@Query("commentId") commentId: Int): BaseResultEntity<Any>

    /**
     * 保存分享数量
     */
    @GET("api/smallVideo/saveShareNum")
    suspend fun saveShareNum(@Query("videoId") videoId: Int): BaseResultEntity<Any>

    /**
     * APP版本
     */
    @GET("api/apk/get")
    suspend fun getAppVersion(): BaseResultEntity<AppVersionEntity>

    /**
     * 获取综合指南
     */
    @GET("api/config/getUserGuide")
    suspend fun getUserGuide(): BaseResultEntity<String>

    /**
     * 删除用户信息
     */
    @POST("api/user/deleteUser")
    suspend fun deleteUser(): BaseResultEntity<Any>

    /**
     * 删除邀请码
     */
    @POST("api/user/deleteInvitationCode")
    suspend fun deleteInvitationCode(): BaseResultEntity<Any>

    /**
     * 删除我的评论
     *
     * @param type 评论类型
     * @param id 评论Id
     */
    @POST("api/user/deleteUserComment/{type}/{id}")
    suspend fun deleteUserComment(
        @Path("type") type: Int,
        @Path("id") id: Int
    ): BaseResultEntity<Any>

    /**
     * 获取用户首页信息
     */
    @GET("api/user/getUserIndex")
    suspend fun getUserIndex(): BaseResultEntity<UserIndexEntity>

    /**
     * 删除自己的文章
     */
    @POST("api/user/deleteArticle/{articleId}")
    suspend fun deleteArticle(@Path("articleId") articleId: Int): BaseResultEntity<Any>

    /**
     * 删除视频
     */
    @POST("api/user/deleteVideo/{videoId}")
    suspend fun deleteVideo(@Path("videoId") videoId: Int): BaseResultEntity<Any>

    /**
     * 我的点赞视频
     */
    @POST("api/user/pageAccoladeVideo")
    suspend fun pageAccoladeVideo(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<VideoEntity>>

    /**
     * 我的点赞文章
     */
    @POST("api/user/pageAccoladeArticle")
    suspend fun pageAccoladeArticle(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ArticleEntity>>

    /**
     * 我的收藏视频
     */
    @POST("api/user/pageFavoritesVideo")
    suspend fun pageFavoritesVideo(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<VideoEntity>>

    /**
     * 我的收藏文章
     */
    @POST("api/user/pageFavoritesArticle")
    suspend fun pageFavoritesArticle(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ArticleEntity>>

    /**
     * 我的文章分页
     */
    @POST("api/user/myArticlePage")
    suspend fun getMyArticlePage(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ArticleEntity>>

    /**
     * 用户文章分页
     */
    @POST("api/user/myArticlePage")
    suspend fun getUserArticle(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<ArticleEntity>>

    /**
     * 我的视频分页
     */
    @POST("api/user/myVideoPage")
    suspend fun getMyVideoPage(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<VideoEntity>>

    /**
     * 用户视频分页
     */
    @POST("api/user/myVideoPage")
    suspend fun getUserVideo(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<VideoEntity>>

    /**
     * 文章点赞
     */
    @POST("api/article/saveAccolade/{articleId}")
    suspend fun likeArticle(@Path("articleId") articleId: Int): BaseResultEntity<Any>

    /**
     * 视频点赞
     */
    @POST("api/video/saveAccolade/{videoId}")
    suspend fun likeVideo(@Path("videoId") videoId: Int): BaseResultEntity<Any>

    /**
     * 获取视频分类
     */
    @GET("api/video/getVideoCategory")
    suspend fun getVideoCategory(): BaseResultEntity<List<ArticleTypeEntity>>

    /**
     * 获取视频详情
     */
    @GET("api/video/videoDetail/{videoId}")
    suspend fun getVideoDetails(@Path("videoId") videoId: Int): BaseResultEntity<VideoEntity>

    /**
     * 保存视频
     */
    @POST("api/video/saveVideo")
    suspend fun saveVideo(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 收藏视频
     */
    @POST("api/video/saveVideoFavorites/{videoId}")
    suspend fun collectVideo(@Path("videoId") videoId: Int): BaseResultEntity<Any?>

    /**
     * 收藏文章
     */
    @POST("api/article/saveArticleFavorites/{articleId}")
    suspend fun collectArticle(@Path("articleId") articleId: Int): BaseResultEntity<Any>

    /**
     * 关注
     */
    @POST("api/video/saveAttention")
    suspend fun videoFollow(@Body requestBody: RequestBody): BaseResultEntity<Any>

    /**
     * 评论
     */
    @POST("api/video/videoComment")
    suspend fun videoComment(@Body requestBody: RequestBody): BaseResultEntity<Any?>

    /**
     * 获取视频分页
     */
    @POST("api/video/videoPage")
    suspend fun videoPage(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<VideoEntity>>

    /**
     * 获取关注列表
     */
    @POST("api/user/getFollow")
    suspend fun getFollow(@Body requestBody: RequestBody): BaseResultEntity<PageEntity<FollowEntity>>

    @Multipart
    @POST("aliyun/oss/uploadImages")
    suspend fun uploadImages(@Part part: List<MultipartBody.Part>): BaseResultEntity<String>

    /**
     * 上传文件
     */
    @Multipart
    @POST("aliyun/oss/uploadImage")
    suspend fun uploadImage(@Part part: MultipartBody.Part): BaseResultEntity<String>
    /**
     * 添加评语
     */
    @POST("api/classTeacher/addRemark")
    suspend fun addRemark(@Query("userJobId") userJobId: Int,@Query("remark") remark: String): BaseResultEntity<Any>
}
