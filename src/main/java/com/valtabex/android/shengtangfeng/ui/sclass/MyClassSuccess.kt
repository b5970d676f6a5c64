/*
 * Success handler that passes the envelope's class list, read from its data field, to the caller's
 * function; only that field is read.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

internal class MyClassSuccess(
        private val func: (List<StudentClassEntity>) -> Unit
) : Function1< BaseResultEntity<List<StudentClassEntity>> , Unit>{
    override fun invoke(it: BaseResultEntity<List<StudentClassEntity>>) {
        func(it.data)
    }


}
