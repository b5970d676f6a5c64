/*
 * Sets up a CoroutineBuilder for one page of a class's job list. Each filter is stored as given
 * and passed unchanged to jobListRequest when onRequest runs, and that function turns empty values
 * into null. Both outcomes end in func: success passes the page from the response, and failure
 * passes an empty page.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassJobDto
import com.valtabex.android.shengtangfeng.api.PageEntity

internal class JobListBuilder(
    private val pageNo: Int,
    private val classId: Int,
    private val entTime: Int,
    private val finishTime: String,
    private val isMy: Int,
    private val notComplete: Int,
    private val pushTime: Int,
    private val sort: Int,
    private val startTime: String,
    private val subjectName: String,
    private val func: (PageEntity<ClassJobDto>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<ClassJobDto>>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<PageEntity<ClassJobDto>>>) {
        builder.onRequest = {
            jobListRequest(
                pageNo,
                classId,
                entTime,
                finishTime,
                isMy,
                notComplete,
                pushTime,
                sort,
                startTime,
                subjectName
            )
        }
        builder.onSuccess = JobListSuccess(func)
        // Unlike the job-details and job-name builders, a failure here still reaches func, as an
        // empty list with a count of 0.
        builder.onError = JobListError(func)
    }

}
