/*
 * Runs three fan-related API calls as coroutines on viewModelScope, and each one hands the server
 * response to a callback from the caller. If a call fails for any reason other than cancellation,
 * the callback never runs. Cancellation is rethrown so that clearing the ViewModel can stop the
 * work.
 */
package com.valtabex.android.shengtangfeng.ui.my.fans

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.FollowEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class FansViewModel : AppViewModel() {
    //获取我的粉丝
    fun getFans(pageNo: Int, func: (PageEntity<FollowEntity>) -> Unit) {
        viewModelScope.launch {
            // The page size is fixed at 10, so pageNo only chooses which block of 10 entries is
            // requested.
            val map =
                mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to 10
                )
            val data = map.toRequestBody()
            val page = try {
                ApiServiceClient.apiService.getFans(data).data
            } catch (e: Exception) {
                // Rethrowing keeps coroutine cancellation working; any other failure just ends the
                // coroutine silently.
                if (e is CancellationException) throw e
                return@launch
            }
            // Only the data field reaches the callback; the rest of the response is dropped.
            func(page)
        }
    }

    //删除粉丝
    fun deleteFans(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch {
            val result = try {
                ApiServiceClient.apiService.deleteFans(id)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                return@launch
            }
            // The whole response is passed on, so the caller must check its result fields itself.
            func(result)
        }
    }

    fun deleteInvitationCode(func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch {
            val result = try {
                ApiServiceClient.apiService.deleteInvitationCode()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                return@launch
            }
            func(result)
        }
    }
}
