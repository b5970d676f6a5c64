/*
 * Suspends while one user report is sent to the API service, then returns the server's result.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal suspend fun userReportRequest(
	content: String,
	sb: StringBuilder,
	personId: Int,
	reasonId: Int
): BaseResultEntity<Any> {
	// The map becomes the request body, and whatever text sb has built up is sent as a single
	// images string.
	return ApiServiceClient.apiService.userReport(
		mapOf(
			"content" to content,
			"images" to sb.toString(),
			"personId" to personId,
			"reasonId" to reasonId,
		).toRequestBody()
	)
}
