/*
 * Success handler for article categories that unwraps the result entity and passes only its data
 * list to the callback.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class GetAuditArticleCategoryOnSuccess(private val func: (List<NameEntity>) -> Unit) :
    (BaseResultEntity<List<NameEntity>>) -> Unit {
    override fun invoke(it: BaseResultEntity<List<NameEntity>>) {
        func(it.data)
    }
}
