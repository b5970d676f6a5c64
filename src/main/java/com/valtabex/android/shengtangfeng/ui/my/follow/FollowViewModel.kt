/*
 * Loads the user's follow list page by page and sets or clears the pinned state of a followed
 * user. getFollow uses a plain launch with a separate catch for cancellation. saveOrCaleStick goes
 * through rxLaunch and fills in its onRequest, onError and onSuccess handlers.
 */
package com.valtabex.android.shengtangfeng.ui.my.follow

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.rxLaunch
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.FollowEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class FollowViewModel : AppViewModel() {
    //获取我的关注
    fun getFollow(pageNo: Int, func: (PageEntity<FollowEntity>) -> Unit) {
        viewModelScope.launch {
            val map =
                mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to 10
                )
            val data = map.toRequestBody()
            val result = try {
                ApiServiceClient.apiService.getFollow(data)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On failure the callback is skipped, and the caller gets no signal.
                return@launch
            }
            func(result.data)
        }
    }

    //置顶或取消置顶
    fun saveOrCaleStick(fansId: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.rxLaunch<BaseResultEntity<Any>> {
            onRequest = {
                ApiServiceClient.apiService.saveOrCaleStick(fansId)
            }
            // This handler is left empty, so it does nothing with a failure.
            onError = {
            }
            onSuccess = {
                func(it)
            }
        }
    }
}
