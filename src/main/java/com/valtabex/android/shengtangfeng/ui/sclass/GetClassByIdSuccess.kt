/*
 * Success handler for the by-id fetch: it passes only the data field of the response to the
 * callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class GetClassByIdSuccess(
    private val func: (StudentClassEntity) -> Unit
) : (BaseResultEntity<StudentClassEntity>) -> Unit {
    override fun invoke(it: BaseResultEntity<StudentClassEntity>) {
        func(it.data)
    }
}
