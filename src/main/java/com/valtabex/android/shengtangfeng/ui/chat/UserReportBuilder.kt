/*
 * Sets up the given CoroutineBuilder so that running it sends one user report and passes a
 * successful result to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal fun userReportBuilder(
	content: String,
	sb: StringBuilder,
	personId: Int,
	reasonId: Int,
	func: (BaseResultEntity<Any>) -> Unit,
	rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>
) {
	rxLaunch.onRequest = {
		userReportRequest(content, sb, personId, reasonId)
	}
	rxLaunch.onSuccess = {
		func(it)
	}
	// Errors are ignored
	rxLaunch.onError = { }
}
