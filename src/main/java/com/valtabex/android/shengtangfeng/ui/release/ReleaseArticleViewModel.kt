/*
 * Builds the article publishing requests: getArticleTypes fetches the article categories to choose
 * from, and saveArticle sends the category, title and content as one request body. Both run on
 * viewModelScope and hand the server result to the caller's callback.
 */
package com.valtabex.android.shengtangfeng.ui.release

import androidx.lifecycle.viewModelScope
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ArticleTypeEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.common.toRequestBody
import kotlinx.coroutines.launch

/**
 * 功能描述:发布文章
 */
class ReleaseArticleViewModel:AppViewModel() {
    /**
     * 获取爱看文章的类型
     */
    fun getArticleTypes(func:(data:List<ArticleTypeEntity>)->Unit){
        // The request runs with requestErrorHandler as launch context; if getArticleType throws,
        // func is not reached.
        viewModelScope.launch(requestErrorHandler) {
            val result = ApiServiceClient.apiService.getArticleType()
            func(result.data)
        }
    }

    fun saveArticle(categoryId:Int,title:String,content:String,id:Int,func:(BaseResultEntity<Any>)->Unit){
        val requestMap= mutableMapOf<String,Any>()
        requestMap.put("categoryId",categoryId)
        requestMap.put("title",title)
        requestMap.put("content",content)
        // An id of 0 leaves the id key out; any other id, such as 7, is added to the body.
        if (id!=0){
            requestMap.put("id",id)
        }
        viewModelScope.launch(requestErrorHandler) {
            val result = ApiServiceClient.apiService.saveArticle(requestMap.toRequestBody())
            func(result)
        }
    }
}
