/*
 * Builds the video publishing requests on top of ClassViewModel: getVideoCategory fetches the
 * video categories, saveVideo sends category, content and title, and saveSmallVideo sends those
 * plus address, cityCode, friendIds, image, classes and scope. Each save collects its fields into
 * a map, converts it with toRequestBody and returns the server result through the callback. The
 * first two launch directly with requestErrorHandler, while the last goes through rxLaunch.
 */
package com.valtabex.android.shengtangfeng.ui.release

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.ui.sclass.ClassViewModel
import kotlinx.coroutines.launch

class ReleaseVideoViewModel: ClassViewModel() {
    /**
     * 获取视频的类型
     */
    fun getVideoCategory(func:(data: List<ArticleTypeEntity>)->Unit){
        viewModelScope.launch(requestErrorHandler) {
            val result = ApiServiceClient.apiService.getVideoCategory()
            func(result.data)
        }
    }

    fun saveVideo(categoryId:Int,content:String,title:String,id:Int,func:(BaseResultEntity<Any>)->Unit){
        val requestMap= mutableMapOf<String,Any>()
        requestMap.put("categoryId",categoryId)
        requestMap.put("content",content)
        requestMap.put("title",title)
        // As in article saving, an id of 0 omits the id key and any other value is sent.
        if (id!=0){
            requestMap.put("id",id)
        }
        viewModelScope.launch(requestErrorHandler) {
            val result = ApiServiceClient.apiService.saveVideo(requestMap.toRequestBody())
            func(result)
        }
    }

    /**
     * 发布小视频
     */
    fun saveSmallVideo(categoryId:Int,content:String,title:String,address:String,cityCode:String,friendIds:String,image:String,classes:String,scope:Int,id:Int,func:(BaseResultEntity<Any>)->Unit){
        val requestMap= mutableMapOf<String,Any>()
        requestMap.put("categoryId",categoryId)
        requestMap.put("content",content)
        requestMap.put("address",address)
        requestMap.put("cityCode",cityCode)
        requestMap.put("classes",classes)
        requestMap.put("friendIds",friendIds)
        requestMap.put("image",image)
        // scope goes into the body as an Int, while the other added fields are strings.
        requestMap.put("scope",scope)
        requestMap.put("title",title)
        if (id!=0){
            requestMap.put("id",id)
        }
        // rxLaunch is given the request, and func is called only from the success block with the
        // response; the error block is empty.
        rxLaunch(viewModelScope){
            setOnRequest {
                ApiServiceClient.apiService.saveSmallVideo(requestMap.toRequestBody())
            }
            setOnSuccess {
                func(it)
            }
            setOnError {

            }
        }

    }
}
