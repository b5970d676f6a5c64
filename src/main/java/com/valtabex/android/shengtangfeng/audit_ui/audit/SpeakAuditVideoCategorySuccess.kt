/*
 * Adapts a name-list callback into the video-category success handler.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * Only the data list is handed to func.
 */
internal fun speakAuditVideoCategorySuccess(func: (List<NameEntity>) -> Unit): (BaseResultEntity<List<NameEntity>>) -> Unit =
    { func(it.data) }
