/*
 * Registers the three handlers for fetching one class by id on a CoroutineBuilder: a request for
 * classId, a success handler that forwards the class to func, and an error handler.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class GetClassByIdBuilder(
    private val classId: Int,
    private val func: (StudentClassEntity) -> Unit
) : (CoroutineBuilder<BaseResultEntity<StudentClassEntity>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<StudentClassEntity>>) {
        rxLaunch.setOnRequest(
            GetClassByIdRequest(classId)
        )
        rxLaunch.setOnSuccess(GetClassByIdSuccess(func))
        rxLaunch.setOnError(GetClassByIdError)
    }
}
