/*
 * Loads and deletes wrong-answer questions through the shared API service and reports each result
 * to the caller through a callback. The first three methods launch a coroutine in viewModelScope
 * and catch exceptions themselves. The last three pass request, success and error handlers to
 * rxLaunch. None of the catch blocks or error handlers calls the callback, so after a failure the
 * caller gets no call at all.
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ImageWrongQuestionEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.QuestionEntity
import com.valtabex.android.shengtangfeng.api.SubjectEntity
import kotlinx.coroutines.launch

class WrongViewModel : AppViewModel() {


    /**
     * viewModelScope runs func on the main thread, and never after the ViewModel is cleared.
     * Errors are ignored here; func runs only when the request returns, and gets just the
     * data.
     */
    fun getIncorrectSubject(func: (List<SubjectEntity>) -> Unit) {
        viewModelScope.launch {
            // The try is used as an expression: on success it yields the response's data, and the
            // catch leaves the coroutine, so func is never reached with a missing value.
            val data = try {
                ApiServiceClient.apiService.getIncorrectSubject().data
            } catch (e: Exception) {
                // failures are ignored
                return@launch
            }
            func(data)
        }
    }


    fun getIncorrectQuestion(subjectId: Int, func: (List<QuestionEntity>) -> Unit) {
        viewModelScope.launch {
            val data = try {
                // subjectId goes to the service unchanged; whatever list the server returns for
                // it, including an empty one, is passed on to func.
                ApiServiceClient.apiService.getIncorrectQuestion(subjectId).data
            } catch (e: Exception) {
                // failures are ignored
                return@launch
            }
            func(data)
        }
    }


    fun delIncorrectQuestion(questionId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch {
            val result = try {
                // The whole result is kept here rather than its data, so the caller receives the
                // complete response of the delete.
                ApiServiceClient.apiService.delIncorrectQuestion(questionId)
            } catch (e: Exception) {
                // failures are ignored
                return@launch
            }
            func(result)
        }
    }


    fun getSelfIncorrectSubject(func: (BaseResultEntity<List<NameEntity>>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest {
                ApiServiceClient.apiService.getSelfIncorrectSubject()
            }

            // As in delIncorrectQuestion, func gets the full result entity, not just its list.
            setOnSuccess {
                func(it)
            }

            setOnError {
                // failures are ignored
            }
        }
    }

    fun getSelfUpQuestion(
        subjectId: Int, pageNo: Int, dateType: Int?, startTime: String?, endTime: String?,
        func: (PageEntity<ImageWrongQuestionEntity>) -> Unit
    ) {
        rxLaunch(viewModelScope) {
            setOnRequest {
                // All five filters go as a single body built from a map; the nullable entries are
                // put in the map even when null, leaving their encoding to toRequestBody.
                ApiServiceClient.apiService.getSelfUpQuestion(
                    toRequestBody(
                        mapOf(
                            "subjectId" to subjectId,
                            "pageNo" to pageNo,
                            "dateType" to dateType,
                            "startTime" to startTime,
                            "endTime" to endTime
                        )
                    )
                )
            }

            setOnSuccess {
                // Only the page is passed on, unlike the other rxLaunch calls, which hand over the
                // whole result.
                func(it.data)
            }

            setOnError {
                // failures are ignored
            }
        }
    }


    fun delUserIncorrectQuestion(incorrectId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest {
                ApiServiceClient.apiService.delUserIncorrectQuestion(incorrectId)
            }

            setOnSuccess {
                func(it)
            }

            setOnError {
                // failures are ignored
            }
        }
    }
}
