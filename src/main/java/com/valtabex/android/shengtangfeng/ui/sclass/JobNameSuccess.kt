/*
 * Success handler that passes the data list from a job-name result to the callback it was built
 * with.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class JobNameSuccess(private val func: (List<NameEntity>) -> Unit) :
    (BaseResultEntity<List<NameEntity>>) -> Unit {
    override fun invoke(it: BaseResultEntity<List<NameEntity>>) {
        func(it.data)
    }
}
