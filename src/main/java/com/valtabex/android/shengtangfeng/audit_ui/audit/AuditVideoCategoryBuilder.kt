/*
 * Same configurator pattern as the article categories, but the request takes an integer type fixed
 * at construction, so one instance always asks for that type.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AuditVideoCategoryBuilder(
    private val type: Int,
    private val func: (List<NameEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        rxLaunch.apply {
            setOnRequest { ApiServiceClient.auditApiService.getAuditVideoCategory(type) }
            // The callback gets only the data list, never the surrounding result wrapper.
            setOnSuccess { func(it.data) }
            // Errors are ignored
            setOnError { }
        }
    }
}
