/*
 * Turns a page callback into the success handler for the question-page request.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassQuestionDetailsEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

/**
 * Only the data field of the result reaches func; no other part of the wrapper is read here.
 */
internal fun questionPageSuccess(func: (PageEntity<ClassQuestionDetailsEntity>) -> Unit): (BaseResultEntity<PageEntity<ClassQuestionDetailsEntity>>) -> Unit =
    { func(it.data) }
