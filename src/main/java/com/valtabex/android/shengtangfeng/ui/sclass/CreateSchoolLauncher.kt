/*
 * Sets up a CoroutineBuilder to create a school. onRequest sends the stored region ids and
 * schoolName through CreateSchoolRequest, onSuccess hands the SchoolEntity result to func, and
 * onError drops failures.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity

class CreateSchoolLauncher(
    private val provinceId: Int,
    private val cityId: Int,
    private val countyId: Int,
    private val schoolName: String?,
    private val func: (BaseResultEntity<SchoolEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<SchoolEntity>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<SchoolEntity>>) {
        // A new CreateSchoolRequest is built on each onRequest run from the launcher's fixed
        // constructor values.
        builder.onRequest = { CreateSchoolRequest(provinceId, cityId, countyId, schoolName)() }
        builder.onSuccess = CreateSchoolSuccess(func)
        builder.onError = CreateSchoolError
    }
}
