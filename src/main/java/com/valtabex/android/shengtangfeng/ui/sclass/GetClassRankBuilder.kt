/*
 * Sets up a class ranking fetch on a CoroutineBuilder. It registers a request made from classId,
 * jobId, pageNo and type, a success handler, and an error handler. The result is a
 * BaseDoubleResultEntity typed with ClassRankEntity2 and a page of them, and the whole response
 * reaches func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.valtabex.android.shengtangfeng.api.PageEntity

class GetClassRankBuilder(
    private val classId: Int,
    private val jobId: Int,
    private val pageNo: Int,
    private val type: Int,
    private val func: (BaseDoubleResultEntity<ClassRankEntity2, PageEntity<ClassRankEntity2>>) -> Unit
) : (CoroutineBuilder<BaseDoubleResultEntity<ClassRankEntity2, PageEntity<ClassRankEntity2>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseDoubleResultEntity<ClassRankEntity2, PageEntity<ClassRankEntity2>>>) {
        rxLaunch.setOnRequest(
            GetClassRankRequest(classId,jobId,pageNo,type)
        )
        rxLaunch.setOnSuccess(GetClassRankSuccess(func))
        rxLaunch.setOnError(GetClassRankError)
    }
}
