/*
 * Sets up a CoroutineBuilder to fetch report reasons: the request calls reportReasonRequest, the
 * list goes to func through reportReasonSuccess, and errors go to reportReasonError.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ReasonEntity

internal fun reportReasonLauncher(func: (List<ReasonEntity>) -> Unit): (CoroutineBuilder<BaseResultEntity<List<ReasonEntity>>>) -> Unit =
    { rxLaunch ->
        rxLaunch.setOnRequest { reportReasonRequest() }
        rxLaunch.setOnSuccess(reportReasonSuccess(func))
        rxLaunch.setOnError(reportReasonError)
    }
