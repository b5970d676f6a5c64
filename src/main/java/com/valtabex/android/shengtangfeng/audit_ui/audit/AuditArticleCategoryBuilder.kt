/*
 * Configures a coroutine request builder to fetch audit article categories and pass the unwrapped
 * list to a callback; implementing the function type lets an instance be passed wherever a builder
 * configurator is expected.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class AuditArticleCategoryBuilder(private val func: (List<NameEntity>) -> Unit) :
    (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        rxLaunch.apply {
            setOnRequest { ApiServiceClient.auditApiService.getAuditArticleCategory() }
            // Only the result's data field reaches func.
            setOnSuccess { func(it.data) }
            // Errors are ignored
            setOnError { }
        }
    }
}
