/*
 * Wraps settings-related server calls. Each method launches a coroutine in viewModelScope, calls
 * one endpoint on ApiServiceClient.apiService, and hands the BaseResultEntity to the caller's
 * callback. The callback runs on the main thread, so it can touch views directly, and it is
 * dropped if the ViewModel is cleared first. Any thrown exception goes to requestErrorHandler
 * instead of the callback.
 */
package com.valtabex.android.shengtangfeng.ui.my.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SettingViewModel : ViewModel() {
    /**
     * Discards every exception, so a failed request invokes no callback at all. For example, a
     * network error during feedback shows no toast and leaves FeedBackActivity open.
     */
    private val requestErrorHandler = CoroutineExceptionHandler { _, _ -> }
    fun sendCode(func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val apiService = ApiServiceClient.apiService
            val result = apiService.sendCode()
            func(result)
        }
    }

    fun checkCode(code: String, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val apiService = ApiServiceClient.apiService
            val result = apiService.checkCode(code)
            func(result)
        }
    }

    fun bindMobile(mobile: String, code: String, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val apiService = ApiServiceClient.apiService
            val result = apiService.bindMobile(mobile = mobile, code = code)
            func(result)
        }
    }

    fun feedback(content: String, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val apiService = ApiServiceClient.apiService
            // The body always carries the fixed os value "Android" and App.versionName alongside
            // the user's text.
            val result =
                apiService.feedback(toRequestBody(mapOf("content" to content, "os" to "Android",
                    "version" to App.versionName)))
            func(result)
        }
    }

    fun deleteUser(func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch(requestErrorHandler) {
            val apiService = ApiServiceClient.apiService
            val result = apiService.deleteUser()
            func(result)
        }
    }

}
