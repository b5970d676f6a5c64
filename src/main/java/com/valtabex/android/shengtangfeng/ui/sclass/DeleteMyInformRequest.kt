package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * Only the status fields of the result are useful.
 */
class DeleteMyInformRequest(private val id: Int) {
    suspend operator fun invoke(): BaseResultEntity<Any> =
        ApiServiceClient.apiService.deleteMyInform(id)
}
