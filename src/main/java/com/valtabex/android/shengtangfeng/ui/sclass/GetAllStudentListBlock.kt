/*
 * Wires the student-list lookup for a class and job into a CoroutineBuilder; unlike the
 * class-outline block, success passes the whole response entity to func rather than only its data.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassStudentEntity

internal class GetAllStudentListBlock(
    private val classId: Int,
    private val jobId: Int,
    private val func: (list: BaseResultEntity<ClassStudentEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<ClassStudentEntity>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<ClassStudentEntity>>) {
        rxLaunch.setOnRequest(GetAllStudentListRequest(classId, jobId))
        rxLaunch.setOnSuccess(GetAllStudentListSuccess(func))
        // Failures go to GetAllStudentListError, which does not call func.
        rxLaunch.setOnError(GetAllStudentListError)
    }
}
