/*
 * Sets up a CoroutineBuilder to fetch one job's details. onRequest calls jobDetailsRequest with
 * the class and job ids captured at construction, success passes the response data to func, and
 * JobDetailsError drops any failure, so func is not called then.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.JobDetailsEntity

internal class JobDetailsBuilder(
    private val classId: Int,
    private val jobId: Int,
    private val func: (JobDetailsEntity) -> Unit
) : (CoroutineBuilder<BaseResultEntity<JobDetailsEntity>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<JobDetailsEntity>>) {
        builder.onRequest = { jobDetailsRequest(classId, jobId) }
        builder.onSuccess = JobDetailsSuccess(func)
        builder.onError = JobDetailsError
    }

}
