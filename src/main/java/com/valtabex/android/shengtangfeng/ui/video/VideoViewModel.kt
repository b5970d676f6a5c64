/*
 * Wraps API calls for video categories, video lists, search, details, collecting, commenting and
 * the music list, turning arguments into path values or JSON-style bodies and handing results to
 * caller callbacks. Two patterns are used: rxLaunch with request/success/error blocks, and
 * viewModelScope.launch guarded by the inherited requestErrorHandler. Every request runs in
 * viewModelScope, so pending work stops when the ViewModel is cleared. No state is kept between
 * calls; each method stands alone.
 */
package com.valtabex.android.shengtangfeng.ui.video

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.MusicEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import kotlinx.coroutines.launch
import okhttp3.RequestBody

class VideoViewModel : ClassViewModel() {


    /**
     * The error block is empty, so on failure func is never called and the caller gets no signal.
     */
    fun getUserVideoTypes(type: Int, func: (List<ArticleTypeEntity>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.getUserVideoTypes(type) }
            setOnSuccess { func(it.data) }
            setOnError { }
        }
    }

    fun getVideoTypes(type: Int, func: (List<ArticleTypeEntity>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.getVideoTypes(type) }
            // Only the notChoiceVideoCategorie part of the response reaches the caller.
            setOnSuccess { func(it.data.notChoiceVideoCategorie) }
            setOnError { }
        }
    }

    /**
     * The response is discarded and there is no callback, so callers cannot tell success from
     * failure.
     */
    fun saveUserVideoTypes(requestBody: RequestBody) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.saveUserVideoTypes(requestBody)
        }
    }

    fun videoPage(
        pageNo: Int,
        categoryId: Int,
        type: Int,
        latitude: String = "",
        longitude: String = "",
        func: (PageEntity<VideoEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            val result = ApiServiceClient.apiService.videoPage(mapOf(
                "categoryId" to categoryId,
                "type" to type,
                "pageNo" to pageNo,
                "latitude" to latitude.takeIf { it.isNotBlank()&&it!="null" },
                "longitude" to longitude.takeIf { it.isNotBlank()&&it!="null" },
                "pageSize" to 10
            ).toRequestBody())
            func(result.data)
        }
    }

    fun videoSearchPage(pageNo: Int, keyword: String, func: (PageEntity<VideoEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            // Search shares the videoPage endpoint but sends only keyword and paging, with no
            // categoryId or type.
            val result = ApiServiceClient.apiService.videoPage(mapOf(
                "keyword" to keyword,
                "pageNo" to pageNo,
                "pageSize" to 10
            ).toRequestBody())
            func(result.data)
        }
    }

    fun getVideoDetails(id:Int,func: (VideoEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val result = ApiServiceClient.apiService.getVideoDetails(id)
            func(result.data)
        }
    }

    fun collectVideo(id:Int,func: (BaseResultEntity<Any?>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val result = ApiServiceClient.apiService.collectVideo(id)
            // The whole result entity is passed on, not just its data, so the caller can inspect
            // the response status.
            func(result)
        }
    }

    fun videoComment(id:Int,content: String,func: (BaseResultEntity<Any?>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val result = ApiServiceClient.apiService.videoComment(mapOf(
                "videoId" to id,
                "content" to content
            ).toRequestBody())
            func(result)
        }
    }

    fun getMusic(
        pageNo: Int,
        keyword: String,
        isHot: Boolean,
        isCollect: Boolean,
        func: (PageEntity<MusicEntity>) -> Unit
    ) {
        rxLaunch(viewModelScope) {
            setOnRequest {
                ApiServiceClient.apiService.getMusic(mapOf(
                    "pageNo" to pageNo,
                    "keyword" to keyword,
                    "isHot" to if(isHot) 1 else 0,
                    "pageSize" to 10,
                    "type" to if(isCollect) 0 else 1,//0是收藏
                ).toRequestBody())
            }
            setOnSuccess { func(it.data) }
            setOnError { }
        }
    }

    fun collectMusic(musicId: Int, func: (BaseResultEntity<Any?>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest { ApiServiceClient.apiService.collectMusic(musicId) }
            setOnSuccess { func(it) }
            setOnError { }
        }
    }


}
