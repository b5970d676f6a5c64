/*
 * Error handler that turns any failure into an empty PageEntity, with 0 as its second argument,
 * and passes that page to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ClassJobDto
import com.valtabex.android.shengtangfeng.api.PageEntity

internal class JobListError(private val func: (PageEntity<ClassJobDto>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        func(PageEntity(arrayListOf(), 0))
    }
}
