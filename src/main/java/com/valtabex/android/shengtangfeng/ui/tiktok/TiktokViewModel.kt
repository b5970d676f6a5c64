/*
 * Wraps five backend calls for the short-video screen: listing videos, a comment accolade, share
 * counting, and loading and posting comments. Each method passes viewModelScope.rxLaunch a block
 * whose onRequest makes the ApiServiceClient call and whose onSuccess hands the result to the
 * caller's callback. onError blocks are empty, so the callback runs only from onSuccess.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.Comment
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.UserEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

class TiktokViewModel : AppViewModel() {
    /**
     * The caller's map is turned into a request body by toRequestBody. The callback gets the whole
     * double result: a page of videos and a list of users.
     */
    fun getSmallVideoList(
        map: Map<String, Any>,
        func: (BaseDoubleResultEntity<PageEntity<VideoEntity>, List<UserEntity>>) -> Unit
    ) {
        viewModelScope.rxLaunch<BaseDoubleResultEntity<PageEntity<VideoEntity>, List<UserEntity>>> {
            onSuccess = {
                func(it)
            }
            onError = {

            }

            onRequest = {
                ApiServiceClient.apiService.getSmallVideoList(map.toRequestBody())
            }
        }
    }

    /**
     * commentId is passed straight to the service, and the callback gets the unwrapped-nothing
     * BaseResultEntity with an Any payload.
     */
    fun saveCancelAccolade(commentId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onSuccess = {
                func(it)
            }
            onError = {

            }

            onRequest = {
                ApiServiceClient.apiService.saveCancelAccolade(commentId)
            }
        }
    }

    fun saveShareNum(videoId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onSuccess = {
                func(it)
            }
            onError = {

            }

            onRequest = {
                ApiServiceClient.apiService.saveShareNum(videoId)
            }
        }
    }

    /**
     * Unlike the other methods, only it.data reaches the callback, so callers see just the comment
     * list and not the wrapper.
     */
    fun getSmallVideoComment(videoId: Int, func: (List<Comment>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<List<Comment>>> {
            onSuccess = {
                func(it.data)
            }
            onError = {

            }

            onRequest = {
                ApiServiceClient.apiService.getSmallVideoComment(videoId)
            }
        }
    }

    fun videoSecondComment(
        commentId: String?,
        content: String,
        videoId: String,
        func: (BaseResultEntity<Any>) -> Unit
    ) {
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onSuccess = {

                func(it)
            }
            onError = {
            }

            // A null commentId is still put in the map under its key. videoId is a String here,
            // while the other methods take Int ids.
            onRequest = {
                ApiServiceClient.apiService.videoSecondComment(
                    mapOf(
                        "commentId" to commentId,
                        "content" to content,
                        "videoId" to videoId,
                    ).toRequestBody()
                )
            }
        }
    }


}
