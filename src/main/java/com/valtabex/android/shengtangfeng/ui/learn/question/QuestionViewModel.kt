/*
 * Wraps the question-module, comment, favorites, wrong-answer and ranking requests of
 * ApiServiceClient.apiService so each screen starts a coroutine and gets the result through a
 * callback. Most methods hand on only response.data. collect, submitComment and commitModule pass
 * the whole response, and addIncorrectQuestion takes no callback at all. The two paged lookups
 * first build a key-value map and turn it into a request body with toRequestBody. No state is
 * shared between calls, so they can be made in any order, and overlapping calls each deliver their
 * own result with no ordering between them.
 */
package com.valtabex.android.shengtangfeng.ui.learn.question

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.CommentEntity
import com.valtabex.android.shengtangfeng.api.ModuleRecord
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.QuestionModule
import com.valtabex.android.shengtangfeng.api.RankEntity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import okhttp3.RequestBody

/**
 * Every call runs in viewModelScope. Clearing the ViewModel cancels pending requests, and their
 * callbacks then never run. Callbacks run on the main thread. A request that throws ends its
 * coroutine before func runs, and the failure is logged by requestErrorHandler.
 */
class QuestionViewModel : AppViewModel() {

    /**
     * Logs at warning level with the stack trace attached. Nothing reaches the caller, so a screen
     * waiting on a callback gets no signal that the request failed.
     */
    override val requestErrorHandler = CoroutineExceptionHandler { _, e ->
        Log.w("QuestionViewModel", "request failed", e)
    }

    fun getModuleDetail(moduleId: Int, func: (List<QuestionModule>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.apiService.getModuleDetail(moduleId)
            func(response.data)
        }
    }

    fun getModuleQuestion(moduleId: Int, func: (List<QuestionEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.apiService.getModuleQuestion(moduleId)
            func(response.data)
        }
    }

    /**
     * Delivers the whole response, not just data, so the caller can read the result envelope
     * itself.
     */
    fun collect(moduleId: Int, questionId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.apiService.collect(moduleId, questionId)
            func(response)
        }
    }

    fun getQuestionComment(
        pageNo: Int,
        questionId: Int,
        func: (PageEntity<CommentEntity>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            val map = mutableMapOf<String, Any>()
            map["pageNo"] = pageNo
            // Page size is fixed at 10 and cannot be set by callers, so paging moves forward only
            // through pageNo.
            map["pageSize"] = 10
            map["questionId"] = questionId
            val response =
                ApiServiceClient.apiService.getQuestionComment(map.toRequestBody())
            func((response.data))
        }
    }

    /**
     * The caller builds the body, and it is sent unchanged.
     */
    fun submitComment(body: RequestBody, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.apiService.submitComment(body)
            func(response)
        }
    }

    /**
     * The response is discarded, so the caller cannot learn whether the question was recorded; a
     * failure only shows up in the log.
     */
    fun addIncorrectQuestion(moduleId: Int, questionId: Int) {
        viewModelScope.launch(requestErrorHandler) {
            ApiServiceClient.apiService.addIncorrectQuestion(moduleId, questionId)
        }
    }


    /**
     * The result carries two typed payloads, a ModuleRecord and an Int, which arrive together in
     * one object.
     */
    fun commitModule(
        body: RequestBody,
        func: (BaseDoubleResultEntity<ModuleRecord, Int>) -> Unit
    ) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.apiService.commitModule(body)
            func(response)
        }
    }

    fun getRankList(id: Int, func: (RankEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.apiService.getRankList(id)
            func((response.data))
        }
    }

    /**
     * Unlike getRankList, this takes no id and still delivers the same RankEntity type.
     */
    fun getRankAll(func: (RankEntity) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response = ApiServiceClient.apiService.getRankAll()
            func((response.data))
        }
    }

    fun searchQuestion(pageNo: Int, keyword: String, func: (PageEntity<QuestionEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            // Unlike getQuestionComment, no pageSize is put in the map, so the page length is not
            // set by this request.
            val map = mutableMapOf<String, Any>()
            map["pageNo"] = pageNo
            map["keyword"] = keyword
            val response =
                ApiServiceClient.apiService.searchQuestion(map.toRequestBody())
            func(response.data)
        }
    }

    /**
     * The list is scoped by subjectId, and the same call shape is used for favorites below.
     */
    fun getIncorrectQuestion(subjectId: Int, func: (List<QuestionEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response =
                ApiServiceClient.apiService.getIncorrectQuestion(subjectId)
            func(response.data)
        }
    }

    fun getFavoritesQuestion(subjectId: Int, func: (List<QuestionEntity>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val response =
                ApiServiceClient.apiService.getFavoritesQuestion(subjectId)
            func(response.data)
        }
    }
}
