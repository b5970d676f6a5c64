package com.valtabex.android.shengtangfeng.ui.my.fans

import androidx.lifecycle.viewModelScope
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.AppViewModel
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.FollowEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import kotlinx.coroutines.launch

class FansViewModel : AppViewModel() {
    //获取我的粉丝
    fun getFans(pageNo: Int, func: (PageEntity<FollowEntity>) -> Unit) {
        // Runs on viewModelScope, so the request is cancelled when this ViewModel is cleared, and
        // func is then never called.
        viewModelScope.launch {
            val map =
                mapOf(
                    "pageNo" to pageNo,
                    "pageSize" to 10
                )
            // Page size is fixed at 10; only the page number comes from the caller.
            val data = map.toRequestBody()
            func(ApiServiceClient.apiService.getFans(data).data)
        }
    }

    //删除粉丝
    fun deleteFans(id: Int, func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch {
            func(ApiServiceClient.apiService.deleteFans(id))
        }
    }

    fun deleteInvitationCode(func: (BaseResultEntity<Any>) -> Unit) {
        viewModelScope.launch {
            func(ApiServiceClient.apiService.deleteInvitationCode())
        }
    }
}
