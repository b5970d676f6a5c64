/*
 * Suspending request, with no parameters, that fetches the article categories from the audit API
 * service and returns the wrapped result without unwrapping it.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class GetAuditArticleCategoryRequest : suspend () -> BaseResultEntity<List<NameEntity>> {

    override suspend fun invoke(): BaseResultEntity<List<NameEntity>> {
        return ApiServiceClient
            .auditApiService
            .getAuditArticleCategory()
    }
}
