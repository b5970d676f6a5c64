/*
 * Configures a CoroutineBuilder for the sub-job call: the request lambda passes classId, jobId and
 * useTime to subJobRequest, SubJobSuccess hands the raw result to the caller's func, and
 * SubJobError discards failures.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class SubJobLaunch(
    private val classId: Int,
    private val jobId: Int,
    private val useTime: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            onRequest = { subJobRequest(classId, jobId, useTime) }
            onSuccess = SubJobSuccess(func)
            onError = SubJobError
        }
    }
}
