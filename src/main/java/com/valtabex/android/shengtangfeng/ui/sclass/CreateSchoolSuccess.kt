/*
 * onSuccess callback for CreateSchoolLauncher; it forwards the SchoolEntity result to the caller's
 * func without checking its status or changing it.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity

class CreateSchoolSuccess(
    private val func:(BaseResultEntity<SchoolEntity>)->Unit
):(BaseResultEntity<SchoolEntity>)->Unit{
    override fun invoke(it: BaseResultEntity<SchoolEntity>) {
        func(it)
    }
}
