/*
 * Success handler that forwards the full response entity to func, leaving the caller to read its
 * data and any other fields itself.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassStudentEntity

internal class GetAllStudentListSuccess(
    private val func: (list: BaseResultEntity<ClassStudentEntity>) -> Unit
) : (BaseResultEntity<ClassStudentEntity>) -> Unit {
    override fun invoke(it: BaseResultEntity<ClassStudentEntity>) {
        func(it)
    }
}
