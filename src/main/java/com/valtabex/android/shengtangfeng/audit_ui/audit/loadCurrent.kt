/*
 * Suspends while fetching the current user index from the audit API, then passes its data to the
 * callback.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.UserIndexEntity

suspend fun loadCurrent(func: (UserIndexEntity) -> Unit) {
    func(ApiServiceClient.auditApiService.getCurrent().data)
}
