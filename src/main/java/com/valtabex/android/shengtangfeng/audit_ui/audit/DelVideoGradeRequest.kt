/*
 * Suspending request that deletes one video grade by its id through the audit API service and
 * returns the raw result entity.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/*
 *  @描述：   删除分级
 */
class DelVideoGradeRequest(private val gradeId: Int) : suspend () -> BaseResultEntity<Any> {
    override suspend fun invoke(): BaseResultEntity<Any> {
        return ApiServiceClient
            .auditApiService
            .delVideoGrade(gradeId)
    }
}
