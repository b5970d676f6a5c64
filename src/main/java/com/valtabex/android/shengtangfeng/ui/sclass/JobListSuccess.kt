/*
 * Success handler for the job list that passes the data page of the response to func. It reads
 * it.data directly and does not check the result's other fields.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassJobDto
import com.valtabex.android.shengtangfeng.api.PageEntity

internal class JobListSuccess(private val func: (PageEntity<ClassJobDto>) -> Unit) :
    (BaseResultEntity<PageEntity<ClassJobDto>>) -> Unit {
    override fun invoke(it: BaseResultEntity<PageEntity<ClassJobDto>>) {
        func(it.data)
    }
}
