/*
 * Loads learning home-page data from ApiServiceClient inside viewModelScope and hands each result
 * to a caller-supplied callback, so pending requests stop when the ViewModel is cleared. No
 * failure path in this code invokes a callback.
 */
package com.valtabex.android.shengtangfeng.ui.learn

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.Grade2Entity
import com.valtabex.android.shengtangfeng.api.HomeBanner
import com.valtabex.android.shengtangfeng.api.QuestionModule
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class LearnHomeViewModel : AppViewModel() {
    fun getHomeBanner(func: (homeBanner: List<HomeBanner>) -> Unit) {
        viewModelScope.launch {
            val data = try {
                ApiServiceClient.apiService.getHomeBanner().data
            } catch (e: CancellationException) {
                // Cancellation is rethrown so clearing the ViewModel still ends the coroutine
                // instead of counting as a failed request.
                throw e
            } catch (e: Exception) {
                // Other failures return without calling func, so the caller gets no callback
                // rather than an empty list.
                return@launch
            }
            func(data)
        }
    }
    /**
     * 获取模块信息
     */
    fun getModule(gradeId: Int, subjectId: Int, func: (List<QuestionModule>) -> Unit) {
        viewModelScope.launch {
            val data = try {
                ApiServiceClient.apiService.getModule(gradeId, subjectId).data
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return@launch
            }
            func(data)
        }
    }

    fun getGrade2(id: Int, func: (List<Grade2Entity>) -> Unit) {
        rxLaunch(viewModelScope) {
            setOnRequest {
                ApiServiceClient.apiService.getGrade2(id).data
            }
            setOnSuccess {
                func(it)
            }
            // The error hook is left empty, so nothing here reacts to a failed grade request.
            setOnError {
            }
        }
    }
}
