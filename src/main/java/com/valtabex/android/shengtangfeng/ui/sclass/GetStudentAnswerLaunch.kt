/*
 * Fetches one student's answer for a class and job: classId, jobId and userId go to the API
 * service, and func receives the result's data.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentAnswerEntity

class GetStudentAnswerLaunch(val classId: Int, val jobId: Int, val userId: Int, val func: (StudentAnswerEntity) -> Unit) :
        (CoroutineBuilder<BaseResultEntity<StudentAnswerEntity>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<StudentAnswerEntity>>) {
        rxLaunch.apply {
            setOnRequest {
                ApiServiceClient.apiService.getStudentAnswer(classId, jobId, userId)
            }

            setOnSuccess {
                func(it.data)
            }
            // This handler is empty, so on failure func is never called. The paged launches
            // differ: they pass an empty page instead.
            setOnError { }
        }
    }
}
