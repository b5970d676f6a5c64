package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * The payload is typed Any?, so only the status fields are useful.
 */
class DeleteMyInformRequest(private val id: Int) {
    suspend operator fun invoke(): BaseResultEntity<Any?> =
        ApiServiceClient.apiService.deleteMyInform(id)
}
