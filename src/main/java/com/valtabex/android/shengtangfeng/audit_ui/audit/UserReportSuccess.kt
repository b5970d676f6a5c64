/*
 * Adapts a callback into the success handler for a page of user reports.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.UserReportEntity

/**
 * func gets only the page held in data; no other part of the result wrapper is read here.
 */
internal fun userReportSuccess(func: (PageEntity<UserReportEntity>) -> Unit): (BaseResultEntity<PageEntity<UserReportEntity>>) -> Unit =
    { func(it.data) }
