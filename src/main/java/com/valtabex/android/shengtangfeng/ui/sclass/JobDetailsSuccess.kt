/*
 * Success handler that unwraps a job-details result and hands only its data field to the callback
 * given at construction.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.JobDetailsEntity

internal class JobDetailsSuccess(private val func: (JobDetailsEntity) -> Unit) :
    (BaseResultEntity<JobDetailsEntity>) -> Unit {
    override fun invoke(it: BaseResultEntity<JobDetailsEntity>) {
        func(it.data)
    }
}
