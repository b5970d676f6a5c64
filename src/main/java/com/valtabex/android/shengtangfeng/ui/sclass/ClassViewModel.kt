/*
 * Exposes school, class, question-bank, homework, notice, class-video and grading requests as
 * callback methods for screens. Every method forwards its arguments to a request object, launches
 * it in this ViewModel's scope, and receives the decoded result through its trailing func
 * parameter. The class keeps no fields of its own, so calls can be made in any order and do not
 * affect each other here. The only local work is in addQuestion, which joins the image list before
 * forwarding. Several methods pass their arguments in a different order than they declare them,
 * and the request object must receive them in that order.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.BaseThreeResultEntity
import com.valtabex.android.shengtangfeng.api.ClassJobDto
import com.valtabex.android.shengtangfeng.api.ClassNoticeEntity
import com.valtabex.android.shengtangfeng.api.ClassOutline
import com.valtabex.android.shengtangfeng.api.ClassPersonSectionEntity
import com.valtabex.android.shengtangfeng.api.ClassQuestionDetailsEntity
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.valtabex.android.shengtangfeng.api.ClassStudentEntity
import com.valtabex.android.shengtangfeng.api.JobDetailsEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionBankEntity
import com.valtabex.android.shengtangfeng.api.QuestionCountEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity2
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity
import com.valtabex.android.shengtangfeng.api.StudentAnswerEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity
import com.valtabex.android.shengtangfeng.api.UserEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity
import com.valtabex.android.shengtangfeng.api.YearEntity
import com.valtabex.android.shengtangfeng.ui.chat.IMViewModel

/**
 * Each method builds its matching request block (*Block, *Builder, *Launch) and hands it to rxLaunch
 * with viewModelScope. Work started here is therefore tied to this ViewModel's lifetime, and the
 * scope is cancelled when the ViewModel is cleared.
 */
open class ClassViewModel:IMViewModel() {
    /**
     * Forwards the search filters and pageNo unchanged, and the callback gets one page of schools
     * wrapped in PageEntity; to load further results, call again with the next pageNo.
     */
    fun getSchools(keywords: String, province: String, city:String, district: String, pageNo: Int,func:(PageEntity<SchoolEntity>)->Unit){
        rxLaunch(viewModelScope,GetSchoolsLaunch(keywords,province,city,district,pageNo,func))
    }
    fun getMyClass(func:(List<StudentClassEntity>)->Unit){
        rxLaunch(viewModelScope,MyClassBuilder(func))
    }

    /**
     * Takes no arguments. The callback receives two lists of YearEntity together in one
     * BaseDoubleResultEntity, so both arrive from a single response.
     */
    fun getSchoolYear(func:(BaseDoubleResultEntity<List<YearEntity>,List<YearEntity>>)->Unit){
        rxLaunch(viewModelScope,SchoolYearLaunch(func))
    }


    /**
     * Six filter values and the page number go through as given; schoolId is an Int, while
     * schoolYear and gradeDivision are strings.
     */
    fun getClassAnd(classNum: String, gradeDivision: String, name: String, pageNo: Int,schoolId: Int, schoolYear: String,func:(PageEntity<StudentClassEntity>)->Unit){
        rxLaunch(viewModelScope,GetClassAndBuilder(classNum,gradeDivision,name,pageNo,schoolId, schoolYear,func))
    }
    fun getTeacherClass(func:(List<StudentClassEntity>)->Unit){
        rxLaunch(viewModelScope,teacherClassBlock(func))
    }

    /**
     * getProvince takes no id, while getCity and getCounty below each forward a single Int id
     * unchanged to their own block.
     */
    fun getProvince(func:(List<NameEntity>)->Unit){
        rxLaunch(viewModelScope,ClassViewModelGetProvinceLauncher(func))
    }
    fun getCity(id:Int,func:(List<NameEntity>)->Unit){
        rxLaunch(viewModelScope,GetCityBlock(id,func))
    }
    fun getCounty(id:Int,func:(List<NameEntity>)->Unit){
        rxLaunch(viewModelScope,CountyBlock(id,func))
    }

    /**
     * The three region ids and the school name are forwarded in declaration order, and the
     * callback gets the created SchoolEntity inside a BaseResultEntity.
     */
    fun createSchool( provinceId: Int, cityId: Int, countyId: Int, schoolName: String,func:(BaseResultEntity<SchoolEntity>)->Unit){
        rxLaunch(viewModelScope,CreateSchoolLauncher(provinceId,cityId,countyId,schoolName,func))
    }

    /**
     * Takes the same gradeDivision, schoolYear and schoolId kinds of values that getClassAnd
     * filters on.
     */
    fun createClass( gradeDivision: String, name: String, schoolId: Int, schoolYear: String,func:(BaseResultEntity<StudentClassEntity>)->Unit){
        rxLaunch(viewModelScope,CreateClassLauncher(gradeDivision,name,schoolId,schoolYear,func))
    }

    fun getClassById(classId:Int,func:(StudentClassEntity)->Unit){
        rxLaunch(viewModelScope,GetClassByIdBuilder(classId,func))
    }

    fun getQuestionSubject(func:(List<NameEntity>)->Unit){
        rxLaunch(viewModelScope, QuestionSubjectLaunch(func))
    }

    fun getQuestionGrade(func:(List<NameEntity>)->Unit){
        rxLaunch(viewModelScope, GetQuestionGradeBlock(func))
    }
    fun getScore(func:(Int)->Unit){
        rxLaunch(viewModelScope, GetScoreLaunch(func))
    }
    /**
     * id is nullable and is forwarded as given. optionList is declared second but is passed after
     * id, next to last, so the block's parameter order must keep matching that position.
     */
    fun addQuestion(
        answer: String,
        optionList: List<String>,
        gradeId: Int,
        images :List<String>,
        score: String,
        shareType: Int,
        subjectId: Int,
        textExplain: String,
        title: String,
        type: Int,
        id:Int?,
        func: (BaseResultEntity<Any>) -> Unit){
        // Joins the image list into one comma-separated value: ["a.png","b.png"] becomes
        // "a.png,b.png", and a single image gets no comma. With no images nothing is appended.
        val sb = StringBuilder()
        images.forEachIndexed { index, s ->
            if(index>0){
                sb.append(",")
            }
            sb.append(s)
        }
        // The StringBuilder itself goes in where the images belong, not a String made from it.
        rxLaunch(viewModelScope, AddQuestionBlock(answer,gradeId,sb,score,shareType,subjectId,textExplain,title,type,id,optionList,func))
    }
    /**
     * gradeId is a String here, while addQuestion takes it as an Int, so callers working with both
     * must convert.
     */
    fun getQuestionCount(gradeId: String, subjectId: Int,type:Int, func: (QuestionCountEntity) -> Unit){
        rxLaunch(viewModelScope, GetQuestionCountBlock(gradeId,subjectId,type,func))
    }
    fun getJobQuestionCount(jobId: Int, func: (QuestionCountEntity) -> Unit){
        rxLaunch(viewModelScope, JobQuestionCountBuilder(jobId,func))
    }
    /**
     * title defaults to null but is not the last parameter. A caller who omits it must pass type
     * by name, and may pass func by name or as a trailing lambda.
     */
    fun getQuestionPage(gradeId: String, pageNo: Int, status: Int, subjectId: Int, title: String? = null,type:Int,func: (PageEntity<QuestionEntity>) -> Unit){
        rxLaunch(viewModelScope, QuestionPageLaunch( gradeId,pageNo,status,subjectId,title,type,func))

    }
    /**
     * status is nullable and is forwarded as given. sort and type are plain Ints passed unchanged.
     */
    fun getJobQuestionPage(classId: Int, pageNo: Int, jobId: Int,status:Int?,type:Int,sort:Int,func: (PageEntity<QuestionBankEntity>) -> Unit){
        rxLaunch(viewModelScope, JobQuestionPageBuilder(classId,pageNo,jobId,status,type,sort,func))

    }
    fun addOrCancelFavorites(questionId: Int, type: Int, func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, AddOrCancelFavoritesBlock(questionId,type,func))
    }
    fun deletedQuestion(questionId: Int, func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, DeletedQuestionBuilder(questionId,func))
    }
    fun getQuestionDetail(questionId: Int, func: (QuestionEntity2) -> Unit){
        rxLaunch(viewModelScope, GetQuestionDetailBlock(questionId,func))
    }

    fun getMyInform(pageNo:Int,func: (PageEntity<ClassNoticeEntity>) -> Unit){
        rxLaunch(viewModelScope, ClassViewModelGetMyInformLauncher(pageNo,func))
    }
    /**
     * Unlike addQuestion, the image list goes through as a list and is not joined.
     */
    fun pushInform(
        ids: List<Int>,
        content: String,  images:List<String>, func: (BaseResultEntity<Any>) -> Unit){
        // images is passed first, ahead of ids and content, so this is not the order the method
        // declares.
        rxLaunch(viewModelScope, PushInformBuilder(images,ids,content,func))
    }
    fun deleteMyInform(id:Int,   func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, DeleteMyInformBuilder(id,func))
    }
    /**布置作业*/
    fun putHomework(
        classIds: List<Int>,
        deadline: String,

        jobName: String,
        questionIds : List<Int>,
        subjectId: Int,
        subjectName: String,
        func: (BaseResultEntity<Any>) -> Unit){
        // Arguments are forwarded in declaration order, with the class and question id lists
        // passed as given.
        rxLaunch(viewModelScope,
        PutHomeworkBuilder( classIds,deadline,jobName,questionIds,subjectId,subjectName,func))
    }
    fun updateNickname(classId: Int, nickname: String, func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, UpdateNicknameLaunch(classId,nickname,func))
    }
    fun getclassInformById(classId: Int, pageNo: Int, func: (PageEntity<ClassNoticeEntity>) -> Unit) {
        rxLaunch(viewModelScope, GetclassInformByIdBuilder(classId,pageNo,func))
    }
    fun getClassTalkVideo(classId: Int, pageNo: Int, func: (PageEntity<VideoEntity>) -> Unit) {
        rxLaunch(viewModelScope, ClassTalkVideoBlock(classId,pageNo,func))
    }
    fun classTeacherAndStudent(classId: Int,func:(BaseThreeResultEntity<List<ClassPersonSectionEntity>,List<ClassPersonSectionEntity>,List<ClassPersonSectionEntity> >)->Unit){
        rxLaunch(viewModelScope, ClassTeacherAndStudentLauncher(classId,func))
    }
    /**
     * Ten filter and sort values are forwarded in declaration order; finishTime and startTime are
     * strings, while entTime and pushTime are Ints.
     */
    fun getJobListById(pageNo: Int, classId: Int, entTime: Int, finishTime: String,
                       isMy: Int, notComplete: Int, pushTime: Int, sort: Int, startTime: String,
                       subjectName: String,func:(PageEntity<ClassJobDto>)->Unit){
        rxLaunch(viewModelScope, JobListBuilder(pageNo,classId,entTime,finishTime,isMy,notComplete,pushTime,sort,startTime,subjectName,func))
    }

    /**
     * Declares exactly the same parameters and callback type as getJobListById and differs only in
     * the block it launches, so a change to one parameter list usually needs the same change here.
     */
    fun getStudentJobListById(pageNo: Int, classId: Int, entTime: Int, finishTime: String,
                       isMy: Int, notComplete: Int, pushTime: Int, sort: Int, startTime: String,
                       subjectName: String,func:(PageEntity<ClassJobDto>)->Unit){
        rxLaunch(viewModelScope, studentJobListByIdBlock(pageNo,classId,entTime,finishTime,isMy,notComplete,pushTime,sort,startTime,subjectName,func))
    }

    fun joinClassAnd(classId:Int,func: (BaseResultEntity<UserEntity>) -> Unit){
        rxLaunch(viewModelScope, JoinClassAndBuilder(classId,func))
    }

    fun getJobQuestion(jobId:Int,func: (List<QuestionEntity>) -> Unit){
        rxLaunch(viewModelScope, JobQuestionBuilder(jobId,func))
    }

    fun answerQuestion( classId: Int,  jobId: Int,
                        questionId: Int, useTime: Int, userAnswer: String,func: (BaseResultEntity<Any>) -> Unit)
    {
        rxLaunch(viewModelScope, AnswerQuestionBlock( classId,jobId,questionId,useTime,userAnswer,func))
    }

    fun subJob(classId: Int, jobId: Int, useTime: Int,func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, SubJobLaunch(classId,jobId,useTime,func))
    }

    /**
     * userId picks whose answers to fetch within the given class and job; the callback receives a
     * single StudentAnswerEntity.
     */
    fun getStudentAnswer( classId: Int, jobId: Int, userId: Int, func: (StudentAnswerEntity) -> Unit){
        rxLaunch(viewModelScope, GetStudentAnswerLaunch(classId,jobId,userId,func))
    }

    fun exitClass( classId: Int, func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, ExitClassBlock(classId,func))
    }

    fun addRemark(remark: String, jobId: Int, func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, AddRemarkBlock(remark,jobId,func))
    }

    fun getJobDetails( classId: Int, jobId: Int, func: (JobDetailsEntity) -> Unit){
        rxLaunch(viewModelScope, JobDetailsBuilder(classId,jobId,func))
    }

    /**
     * The callback gets a pair made of one ClassRankEntity2 and a page of them. getClassRank2
     * below takes the same four arguments but returns only the page.
     */
    fun getClassRank(classId: Int, jobId: Int,pageNo:Int,type:Int, func: (BaseDoubleResultEntity<ClassRankEntity2,PageEntity< ClassRankEntity2>>) -> Unit){
        rxLaunch(viewModelScope, GetClassRankBuilder(classId,jobId,pageNo,type,func))
    }

    fun getClassRank2(classId: Int, jobId: Int,pageNo:Int,type:Int, func: (PageEntity<ClassRankEntity2>) -> Unit){
        rxLaunch(viewModelScope, ClassRank2Block(classId,jobId,pageNo,type,func))
    }

    /**
     * The result is typed BaseResultEntity<Any>, so callers must cast its contents, unlike
     * getAllStudentList, which has a typed ClassStudentEntity result.
     */
    fun getClassStudents( classId: Int, func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, ClassStudentsBlock(classId,func))
    }

    fun getAllStudentList(classId: Int, jobId: Int, func: (BaseResultEntity<ClassStudentEntity>) -> Unit){
        rxLaunch(viewModelScope, GetAllStudentListBlock(classId,jobId,func))
    }

    fun callHomeWork( studentId: Int, jobId: Int, func: (BaseResultEntity<Any>) -> Unit){
        // jobId and studentId are swapped relative to the method's parameters, so jobId is passed
        // first.
        rxLaunch(viewModelScope, CallHomeWorkBlock(jobId,studentId,func))
    }
    fun getAllClassForJobId(jobId: Int, func: (List<ClassOutline>) -> Unit){
        rxLaunch(viewModelScope, GetAllClassForJobIdBlock(jobId,func))
    }

    /**
     * id defaults to null and comes first. A caller who omits it must name every following
     * argument, or the first positional value will be taken as id.
     */
    fun saveSpeakVideo(id:Int?=null,title: String, categoryId: Int, classId: Int, classes: String,
                           content: String, scope: Int, func: (BaseResultEntity<Any>) -> Unit){
        // scope is moved ahead of classes and content, so the call order differs from the
        // declaration.
        rxLaunch(viewModelScope, SaveSpeakVideoBuilder(id,title,categoryId,classId,scope,classes,content,func))
    }

    fun talkVideo(classId:Int,pageNo: Int, func: (PageEntity<VideoEntity>) -> Unit){
        rxLaunch(viewModelScope, TalkVideoLaunch(classId,pageNo,func))
    }

    fun getQuestionDetailFromJob(classId: Int, jobId: Int, questionId: Int, func: (ClassQuestionDetailsEntity) -> Unit){
        rxLaunch(viewModelScope, GetQuestionDetailFromJobBlock(classId,jobId,questionId,func))
    }

    /**
     * score is an Int here, whereas addQuestion takes score as a String.
     */
    fun pullStudentscore(classId: Int, jobId: Int, questionId: Int, score: Int, userId: Int, func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, PullStudentscoreBuilder(classId,jobId,questionId,score,userId,func))
    }
    fun talkVideoInfo(videoId:Int,func: (VideoEntity) -> Unit){
        rxLaunch(viewModelScope, TalkVideoInfoLaunch(videoId,func))
    }
    /**
     * totalScore is forwarded as the caller gives it and is not computed here from the image,
     * knowledge and language scores.
     */
    fun saveGrade(imageScore: Int, knowledgeScore: Int, languageScore: Int, totalScore: Int,
                      remark: String, videoId: Int, func: (BaseResultEntity<Any>) -> Unit){
        rxLaunch(viewModelScope, SaveGradeBuilder(imageScore,knowledgeScore,languageScore,totalScore,remark,videoId,func))
    }
    /**
     * Returns the full grade list in one response, while getStudentGrade below pages its results
     * by pageNo.
     */
    fun getTeacherGrade(videoId: Int, func: (List<VideoGradeEntity>) -> Unit) {
        rxLaunch(viewModelScope, teacherGradeBlock(videoId,func))
    }
    fun getStudentGrade(videoId: Int,pageNo: Int, func: (PageEntity< VideoGradeEntity>) -> Unit) {
        rxLaunch(viewModelScope, GetStudentGradeLaunch(videoId,pageNo,func))
    }

    /**
     * The keyword filter is forwarded together with classId, and the callback receives a plain
     * list with no paging.
     */
    fun classGetFriendList(classId: Int,keyword:String, func: (List<RelevanceEntity>) -> Unit) {
        rxLaunch(viewModelScope, ClassGetFriendListBlock(classId,keyword,func))
    }

    /**
     * The ids list is forwarded as given; deletedClassMembers below takes the same classId and ids
     * shape.
     */
    fun addClassMembers(classId: Int, ids: List<Int>, func: (BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope, AddClassMembersBlock(classId,ids,func))
    }

    fun deletedClassMembers(classId: Int, ids: List<Int>, func: (BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope, DeletedClassMembersBuilder(classId,ids,func))
    }

    fun dissolveClass( classId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope, DissolveClassBuilder(classId,func))
    }

    /**
     * getJobName and getMyJoinClassName below both take only a callback and return a list of
     * NameEntity.
     */
    fun getJobName(func: (List<NameEntity>) -> Unit){
        rxLaunch(viewModelScope, JobNameBuilder(func))
    }
    fun getMyJoinClassName(func: (List<NameEntity>) -> Unit){
        rxLaunch(viewModelScope, ClassViewModelGetMyJoinClassNameLauncher(func))
    }
}
