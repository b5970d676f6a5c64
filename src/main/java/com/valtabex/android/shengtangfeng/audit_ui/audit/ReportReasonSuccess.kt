/*
 * Adapts a list callback into the report-reason success handler.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ReasonEntity

/**
 * Passes on just the data list.
 */
internal fun reportReasonSuccess(func: (List<ReasonEntity>) -> Unit): (BaseResultEntity<List<ReasonEntity>>) -> Unit =
    { func(it.data) }
