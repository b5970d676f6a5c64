/*
 * Sets up a call for one question's details within a class job. All three ids go to the request
 * step, the caller's callback becomes the success step, and a shared error object that does
 * nothing is attached.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassQuestionDetailsEntity

internal class GetQuestionDetailFromJobBlock(
    private val classId : Int,private val jobId : Int,private val questionId : Int,
    private val func : (ClassQuestionDetailsEntity)->Unit
): (CoroutineBuilder<BaseResultEntity<ClassQuestionDetailsEntity>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<ClassQuestionDetailsEntity>>) {
        // The class, job and question ids are passed on in the same order they are declared here.
        rxLaunch.setOnRequest(GetQuestionDetailFromJobRequest(classId,jobId,questionId))
        rxLaunch.setOnSuccess(GetQuestionDetailFromJobSuccess(func))
        rxLaunch.setOnError(GetQuestionDetailFromJobError)
    }
}
