/*
 * Sets up a CoroutineBuilder to send one student's score for one question of a job in a class. The
 * five values go as a single map converted by toRequestBody, and the raw result wrapper is passed
 * to the callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 描述:公布学生分数
 */
internal class PullStudentscoreBuilder(private val classId:Int, private val jobId: Int,private val questionId: Int,private val score:Int,private val userId: Int, private val func:(BaseResultEntity<Any>)->Unit):(CoroutineBuilder<BaseResultEntity<Any>>)->Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        // The map is built inside the request lambda from the values fixed at construction, with
        // each key naming the body field it fills.
        rxLaunch.setOnRequest { ApiServiceClient.apiService.pullStudentscore(mapOf(
            "classId" to classId,
            "jobId" to jobId,
            "questionId" to questionId,
            "score" to score,
            "userId" to userId
        ).toRequestBody()) }
        rxLaunch.setOnSuccess(func)
        rxLaunch.setOnError {  }
    }

}
