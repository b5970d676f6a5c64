/*
 * Sets up a CoroutineBuilder to load the list of job names. onRequest calls jobNameRequest,
 * success passes the list to func, and JobNameError swallows any failure, so func is not called
 * then.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class JobNameBuilder(private val func: (List<NameEntity>) -> Unit) :
    (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        builder.onRequest = { jobNameRequest() }
        builder.onSuccess = JobNameSuccess(func)
        builder.onError = JobNameError
    }

}
