/*
 * Wraps the wrong-question upload request in a coroutine launched in viewModelScope and passes a
 * successful response to the caller's callback.
 */
package com.valtabex.android.shengtangfeng.ui.my.wrong

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AddWrongViewModel : AppViewModel() {

    fun upWrongQuestion(img: String, gradeId: Int, subjectId: Int, func: (BaseResultEntity<Any?>) -> Unit) {

        viewModelScope.rxLaunch<BaseResultEntity<Any?>> {
            setOnRequest { ApiServiceClient.apiService.upWrongQuestion(img, gradeId, subjectId) }
            setOnSuccess { func(it) }
            // The error handler is empty, so the callback runs only on success and the caller
            // receives nothing when the request fails.
            setOnError { }
        }
    }


}
