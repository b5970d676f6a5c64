/*
 * Builds a CoroutineBuilder handler block that fetches the teacher's class list and passes the
 * returned data to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

fun teacherClassBlock(
    func: (List<StudentClassEntity>) -> Unit
): CoroutineBuilder<BaseResultEntity<List<StudentClassEntity>>>.() -> Unit {
    return {
        onRequest = {
            ApiServiceClient.apiService.getTeacherClassAnd()
        }
        onSuccess = {
            func(
                it.data
            )
        }
        // This handler is empty, so func is never called when the request fails.
        onError = {

        }

    }
}
