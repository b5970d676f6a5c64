/*
 * Wraps the chat, contact and group backend calls in one ViewModel: each public method starts a
 * request through rxLaunch with viewModelScope and hands the response to the caller's callback.
 * Most methods build the request inline with setOnRequest, setOnSuccess and setOnError against
 * ApiServiceClient.apiService. Three of them pass a builder object to rxLaunch instead. Callbacks
 * receive either the unwrapped data field or the whole result entity, depending on the method.
 * Methods that take a list first join values into one comma-separated string, and the class
 * declares no fields of its own, so its methods need no particular call order.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ApplyMessageEntity
import com.valtabex.android.shengtangfeng.api.ArticleEntity
import com.valtabex.android.shengtangfeng.api.BaseFourResultEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.FriendEntity
import com.valtabex.android.shengtangfeng.api.GroupDetailsEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.ReasonEntity
import com.valtabex.android.shengtangfeng.api.RelevanceEntity
import com.valtabex.android.shengtangfeng.api.UserHomeEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

/**
 * Open, so subclasses inherit every request method below.
 */
open class IMViewModel : AppViewModel() {
    /**
     * The type is forwarded to the search unchanged, and the callback gets only the data list; the
     * callback runs only from the success block, because the error block is empty.
     */
    fun searchFriendOrGroup(parameter: String,type:Int, func: (List<FriendEntity>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.searchFriendOrGroup(parameter, type) }
            setOnSuccess {
                func(it.data)
            }
            setOnError {

            }
        }

    }

    fun getNewFriendList(func: (List<ApplyMessageEntity>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.getNewFriendList() }
            setOnSuccess {
                func(it.data)
            }
            setOnError {

            }
        }

    }

    /**
     * The whole result entity goes to the callback rather than just its data, so callers can read
     * more than the payload.
     */
    fun agreeByMobile(mobile: String,status:Int, func: (resultEntity: BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.agreeByMobile(mobile, status) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    /**
     * keyword defaults to null, so a caller that omits it sends a null keyword to getContacts.
     */
    fun getContacts(type: Int,keyword:String? = null,func: (List<RelevanceEntity>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.getContacts(type, keyword) }
            setOnSuccess {
                func(it.data)
            }
            setOnError {

            }
        }

    }
    fun deletedNewFriend(id: Int, func: (resultEntity: BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.deletedNewFriend(id) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }
    fun userHome(userId: String, func: (data: UserHomeEntity) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.userHome(userId) }
            setOnSuccess {
                func(it.data)
            }
            setOnError {

            }
        }

    }
    /**
     * Uses UserVideoBuilder in place of the inline request block; the user id, page number and
     * callback are passed to it as constructor arguments.
     */
    fun getUserVideo(userId: String,pageNo:Int, func: (userId: PageEntity<VideoEntity>) -> Unit) {
        rxLaunch(viewModelScope, UserVideoBuilder(userId, pageNo, func))

    }

    fun getUserArticle(userId: String,pageNo:Int, func: (userId: PageEntity<ArticleEntity>) -> Unit) {
        rxLaunch(viewModelScope, UserArticleBuilder(userId, pageNo, func))

    }

    fun getGroupChatDetail(groupId: Int, func: (userId: GroupDetailsEntity) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.getGroupChatDetail(groupId) }
            setOnSuccess {
                func(it.data)
            }
            setOnError {

            }
        }

    }
    /**
     * The callback receives the whole BaseFourResultEntity, which carries four lists of
     * RelevanceEntity, rather than a single data list.
     */
    fun getAllGroupMembers(groupId: Int, keyword:String?, func: (userId: BaseFourResultEntity<List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>,List<RelevanceEntity>>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.getAllGroupMembers(groupId, keyword) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    fun getReportReason( func: (userId: List<ReasonEntity>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.getReportReason() }
            setOnSuccess {
                func(it.data)
            }
            setOnError {

            }
        }

    }

    fun userReport(content: String,images: List<String>, personId: Int,reasonId:Int, func: (dd: BaseResultEntity<Any>) -> Unit) {
        // Joins the image strings with commas and no trailing separator: ["a", "b", "c"] gives
        // "a,b,c", a single image stays as it is, and an empty list leaves the builder empty.
        val imageId = StringBuilder()
        images.forEachIndexed { index, it ->
            if (index > 0)
                imageId.append(",")
            imageId.append(it)

        }
        rxLaunch(viewModelScope) {
            // userReportRequest is called with the StringBuilder itself rather than a String, so
            // it receives the joined image values built above.
            setOnRequest { userReportRequest(content, imageId, personId, reasonId) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }
    }

    fun deletedFriend(friendId: Int, func: (resultEntity: BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.deletedFriend(friendId) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }


    fun addOrRemoveBlack(friendId: Int,type:Int, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.addOrRemoveBlack(friendId,type) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }
    }

    fun updateNickName(groupId: Int,nickName:String, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.updateNickName(groupId, nickName) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    fun createGroup(ids:List<RelevanceEntity>, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        val id = StringBuilder()
        // Uses the same comma join as userReport, but over each entity's relevanceId; entities
        // with relevanceId 3 and 7 give "3,7".
        ids.forEachIndexed { index, it ->
            if (index > 0)
                id.append(",")
            id.append(it.relevanceId)

        }
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.createGroup(id.toString()) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    /**
     * The five group values and the callback all go into UpdateGroupDataBlock, which rxLaunch runs
     * in place of an inline request block.
     */
    fun updateGroupData(head:String,introduce:String, name:String,notice:String,groupId: Int, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope, UpdateGroupDataBlock(head, introduce, name, notice, groupId, func))

    }

    fun updateAddGroupWay(groupId: Int,type:Int, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.updateAddGroupWay(groupId, type) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    fun transferGroup(groupId: Int,memberId:Int, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.transferGroup(groupId, memberId) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    /**
     * Unlike getContacts, keyword here is a non-null String, so callers must always pass one.
     */
    fun getFriendList(groupId: Int,keyword:String, func: (users:List<RelevanceEntity>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.getFriendList(groupId, keyword) }
            setOnSuccess {
                func(it.data)
            }
            setOnError {

            }
        }
    }

    fun addGroupMembers(groupId: Int,friendList:List<RelevanceEntity>, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        val id = StringBuilder()
        friendList.forEachIndexed { index, it ->
            if (index > 0)
                id.append(",")
            // This join reads each entity's id field, while createGroup and deletedGroupMembers
            // read relevanceId, so a change to one join does not carry over to the others.
            id.append(it.id)

        }
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.addGroupMembers(groupId,id.toString()) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    fun deletedGroupMembers(groupId: Int,friendList:List<RelevanceEntity>, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        val id = StringBuilder()
        friendList.forEachIndexed { index, it ->
            if (index > 0)
                id.append(",")
            // Joins relevanceId values; a two-member list with relevanceIds 12 and 15 becomes
            // "12,15".
            id.append(it.relevanceId)

        }
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.deletedGroupMembers(groupId, id.toString()) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    fun dissolveGroup(groupId: Int, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.dissolveGroup(groupId) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    /**
     * Takes only the group id, and no user id is passed as a parameter; like dissolveGroup, it
     * hands the full result entity to the callback.
     */
    fun quitGroup(groupId: Int, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.quitGroup(groupId) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }

    /**
     * addIds and deletedIds are passed through as given; unlike the list-taking methods above,
     * this method does no joining of its own.
     */
    fun setGroupAdministrator(addIds:String,deletedIds:String,groupId:Int, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.setGroupAdministrator(addIds, deletedIds, groupId) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }



    /**
     * id and status are forwarded unchanged, and on success the full result entity goes to the
     * callback.
     */
    fun agreeOrRefuseApplyFriend(id:Int,status:Int, func: (resultEntity:BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.agreeOrRefuseApplyFriend(id, status) }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }




}
