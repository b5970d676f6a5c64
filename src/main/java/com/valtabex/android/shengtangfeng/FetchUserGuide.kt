/*
 * Returns the user guide response unchanged, with its wrapper, to the suspending caller.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

suspend fun fetchUserGuide(): BaseResultEntity<String> = ApiServiceClient.apiService.getUserGuide()
