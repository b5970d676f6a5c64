/*
 * Sets up a coroutine request builder to fetch one page of class ranking entries. The builder gets
 * three parts: a request built from the class, job, page and type values, a success handler that
 * passes only the page data on to func, and an error handler that does nothing.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.valtabex.android.shengtangfeng.api.PageEntity

//获取班级排行榜
internal class ClassRank2Block(
    private val classId: Int,
    private val jobId: Int,
    private val pageNo: Int,
    private val type: Int,
    private val func: (PageEntity<ClassRankEntity2>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<ClassRankEntity2>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<ClassRankEntity2>>>) {
        rxLaunch.apply {
            setOnRequest(GetClassRank2Request(classId, jobId, pageNo, type))
            setOnSuccess(ClassRank2Success(func))
            // Failures stop here, so func is never called when the request fails.
            setOnError(ClassRank2Error)
        }
    }

}
