/*
 * Builds the request that publishes homework. An instance is itself a function on a
 * CoroutineBuilder, so invoking it registers two things: a request block that sends the
 * constructor values as one map body, and a success hook that passes the result to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 请求生成器
 */
internal class PutHomeworkBuilder(
    private val classIds: List<Int>,
    private val deadline: String,
    private val jobName: String,
    private val questionIds: List<Int>,
    private val subjectId: Int,
    private val subjectName: String,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            setOnRequest {
                // Each constructor value goes under its own key, and the two id lists are sent as
                // whole lists. The "type" key is always 1, whatever the arguments are.
                ApiServiceClient.apiService.putHomework(
                    mapOf(
                        "classIds" to classIds,
                        "deadline" to deadline,
                        "jobName" to jobName,
                        "questionIds" to questionIds,
                        "subjectId" to subjectId,
                        "subjectName" to subjectName,
                        "type" to 1
                    ).toRequestBody()
                )
            }
            setOnSuccess {
                func(it)
            }
            // The error block is empty, so func is wired only to the success hook.
            setOnError {

            }
        }
    }

}
