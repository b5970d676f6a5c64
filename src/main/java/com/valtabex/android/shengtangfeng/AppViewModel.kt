/*
 * Gives screens one place to start the app's network requests, with results handed back through
 * each method's func callback. Each public method starts a coroutine in viewModelScope, so a
 * request still running is cancelled when the ViewModel is cleared. Two launch styles are used.
 * Plain launch with requestErrorHandler passes the work to a helper. rxLaunch either hands its
 * receiver to a helper object or sets onRequest, onSuccess and onError on it directly. Subclasses
 * can override requestErrorHandler to change what happens when a launch-based request throws.
 */
package com.valtabex.android.shengtangfeng

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.AppVersionEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.MessageEntity
import com.valtabex.android.shengtangfeng.api.MyCommentEntity
import com.valtabex.android.shengtangfeng.api.NoticeCountEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.UserIndexEntity
import com.huantansheng.easyphotos.models.album.entity.Photo
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * .desc：AppViewModel 这里存放跟app相关的信息的获取
 */
open class AppViewModel : ViewModel() {
    /**
     * A request that throws ends its coroutine here, before func runs, instead of crashing the app.
     */
    protected open val requestErrorHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * 上传单个文件
     */
    fun uploadImage(path: String, func: (String) -> Unit) {
        // The helper object is built from path and func, then invoked with the rxLaunch receiver
        // so it can configure the request on that builder.
        viewModelScope.rxLaunch {
            AppViewModelUploadImage(path, func)(this)
        }
    }

    /**
     * Any exception that escapes uploadImagesBlock goes to requestErrorHandler, so func is not
     * reached on that path.
     */
    fun uploadImages(paths : List<String>,func: (List<String>)->Unit){
        viewModelScope.launch(requestErrorHandler) {
            uploadImagesBlock(func,paths)
        }
    }

    /**
     * Same flow as uploadImages, but takes EasyPhotos Photo objects instead of plain path strings.
     */
    fun uploadPhotos(paths: ArrayList<Photo>, func: (List<String>) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            uploadPhotosBlock(func,paths)
        }
    }

    /**
     * Unlike uploadImages, the callback here receives a single String rather than a list.
     */
    fun uploadImagesByString(paths: List<String>, func: (String) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            uploadImagesByStringBlock(func,paths)
        }
    }

    /**
     * Takes no callback, so this method hands nothing back to its caller.
     */
    fun getArticleKeywords(){
        viewModelScope.launch(requestErrorHandler) {
            getArticleKeywordsTask()
        }

    }

    fun getQuestionKeywords(){
        viewModelScope.launch(requestErrorHandler) {
            fetchQuestionKeywords()
        }

    }
    /**
     * 获取用户信息
     */
    fun getUserIndex(func: (UserIndexEntity) -> Unit) {
        viewModelScope.rxLaunch {
            UserIndexLauncher(func)(this)
        }
    }

    /**
     * 关注用户
     */
    fun videoFollow(focusUserId:Int,invitationCode:String?, func: (BaseResultEntity<Any>) -> Unit) {
        // focusUserId is always sent; the map is mutable so an optional key can be added below.
        val map = mutableMapOf<String,Any>(
            "focusUserId" to focusUserId)
        // The key is added only for a non-null code. For example, focusUserId 7 with a null code
        // sends only focusUserId, while 7 with "abc" sends both keys.
        invitationCode?.let {
            map["invitationCode"] = it
        }
        viewModelScope.launch(requestErrorHandler) {
            videoFollowBlock(func,map)
        }
    }

    /**
     * 设置用户信息
     */
    fun updateUserInfo(requestBody: RequestBody, func: (BaseResultEntity<Any>) -> Unit) {
        // The caller builds the RequestBody; this method passes it on to UpdateUserInfoAction as
        // given.
        viewModelScope.launch(requestErrorHandler) {
            UpdateUserInfoAction(func,requestBody)(this)
        }
    }


    /**
     * 取消收藏试题
     */
    fun cancelCollect(questionId: Int,func: (BaseResultEntity<Any>) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            cancelCollectTask(func,questionId)
        }
    }

    //点赞视频
    fun likeVideo(id:Int,func: (BaseResultEntity<Any>) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            LikeVideoAction(func,id)(this)
        }
    }

    //获取我的评论
    fun pageUserComment(pageNo :Int,func: (PageEntity<MyCommentEntity>) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            PageUserCommentAction(func,pageNo)(this)
        }
    }

    //删除我的评论
    fun deleteUserComment(type :Int,id :Int,func: (BaseResultEntity<Any>) -> Unit){
        // Both type and id go to the helper, so the same id may name different comments depending
        // on type.
        viewModelScope.launch(requestErrorHandler) {
            deleteUserCommentTask(func,type,id)
        }
    }

    //获取未读消息
    fun getNoticeCount(func: (Int) -> Unit){
        // Delivers a plain Int through launch, while getMessageNum below delivers a
        // NoticeCountEntity through rxLaunch.
        viewModelScope.launch(requestErrorHandler) {
            fetchNoticeCount(func)
        }
    }

    //获取未读消息
    fun getMessageNum(func: (NoticeCountEntity) -> Unit){
        viewModelScope.rxLaunch {
            GetMessageNumBuilder(func)(this)
        }
    }

    //获取我的消息挂列表
    fun pageNotice(pageNo :Int,func: (PageEntity<MessageEntity>) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            PageNoticeAction(func,pageNo)(this)
        }
    }

    /**
     * 获取协议
     */
    fun getAgreement(type: Int, func: (String) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            getAgreementTask(func,type)
        }
    }

    /**
     * 获取版本
     */
    fun getAppVersion(func: (AppVersionEntity) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            getAppVersionTask(func)
        }
    }


    /**
     * 查询用户使用指南
     */
    fun getUserGuide(func: (String) -> Unit){
        viewModelScope.rxLaunch {
            UserGuideLauncher(func)(this)
        }
    }

    /**
     * 查询年级
     */
    fun getGrade(func: (List<NameEntity>) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
          fetchGrade(func)
        }
    }

    /**
     * 查询科目
     */
    fun getSubject(gradeId :Int,func: (List<NameEntity>) -> Unit){
        // This overload sends gradeId to fetchSubjects; the overload without gradeId below uses
        // fetchSubject2.
        viewModelScope.launch(requestErrorHandler) {
           fetchSubjects(func,gradeId)
        }
    }

    /**
     * 查询科目
     */
    fun getSubject(func: (List<NameEntity>) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            fetchSubject2(func)
        }
    }

    fun deletedNotice(id :Int,func: (BaseResultEntity<Any>) -> Unit){
        viewModelScope.rxLaunch {
            DeletedNoticeBuilder(id,func)(this)
        }
    }

    fun deleteVideo(id :Int,func: (BaseResultEntity<Any>) -> Unit){
        viewModelScope.launch(requestErrorHandler) {
            deleteVideoTask(func,id)
        }
    }

    /**
     * 同意或者拒绝申请加入好友群
     */
    fun agreeOrRefuseApplyGroup(id :Int,status:Int,func: (BaseResultEntity<Any>) -> Unit){
        // The type argument fixes what onRequest returns, so onSuccess receives a
        // BaseResultEntity<Any> and passes it straight to func.
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.apiService.agreeOrRefuseApplyGroup(id,status)
            }
            onSuccess = {
                func(it)
            }
            // The block is empty, so when this path runs, func is not called and the caller
            // receives no signal.
            onError = {
            }
        }
    }

    /**
     * 申请加入好友群
     */
    fun addFriendOrGroup(id :Int,remark:String,type:Int,func: (BaseResultEntity<Any>) -> Unit){
        // Same request pattern as agreeOrRefuseApplyGroup, with id, remark and type forwarded to
        // addFriendOrGroup.
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.apiService.addFriendOrGroup(id,remark,type)
            }
            onSuccess = {
                func(it)
            }
            // Left empty as above, so on this path func is never called.
            onError = {
            }
        }
    }
}
