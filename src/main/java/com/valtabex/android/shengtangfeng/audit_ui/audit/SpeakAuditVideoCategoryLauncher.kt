/*
 * Sets up a CoroutineBuilder to load video categories for one type value. The type is captured and
 * passed to speakAuditVideoCategoryRequest, the names go to func through
 * speakAuditVideoCategorySuccess, and failures reach speakAuditVideoCategoryError.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal fun speakAuditVideoCategoryLauncher(
    type: Int,
    func: (List<NameEntity>) -> Unit
): (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit = { rxLaunch ->
    rxLaunch.setOnRequest { speakAuditVideoCategoryRequest(type) }
    rxLaunch.setOnSuccess(speakAuditVideoCategorySuccess(func))
    rxLaunch.setOnError(speakAuditVideoCategoryError)

}
