/*
 * onSuccess callback for CreateClassLauncher; it forwards the StudentClassEntity result to the
 * caller's func without checking its status or changing it.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class CreateClassSuccess(
    private val func:(BaseResultEntity<StudentClassEntity>)->Unit
):(BaseResultEntity<StudentClassEntity>)->Unit{
    override fun invoke(it: BaseResultEntity<StudentClassEntity>) {
        func(it)
    }
}
