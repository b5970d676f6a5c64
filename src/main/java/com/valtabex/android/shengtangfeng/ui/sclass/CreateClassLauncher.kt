/*
 * Sets up a CoroutineBuilder to create a class. onRequest sends the four stored fields through
 * CreateClassRequest, onSuccess hands the StudentClassEntity result to func, and onError drops
 * failures.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class CreateClassLauncher(
    private val gradeDivision: String?,
    private val name: String?,
    private val schoolId: Int,
    private val schoolYear: String?,
    private val func: (BaseResultEntity<StudentClassEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<StudentClassEntity>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<StudentClassEntity>>) {
        // A new CreateClassRequest is built on each onRequest run from the launcher's fixed
        // constructor values.
        builder.onRequest = { CreateClassRequest(gradeDivision, name, schoolId, schoolYear)() }
        builder.onSuccess = CreateClassSuccess(func)
        builder.onError = CreateClassError
    }
}
