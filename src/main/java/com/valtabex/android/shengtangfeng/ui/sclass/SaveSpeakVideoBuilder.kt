/*
 * Builds the request that publishes a speaking video. Invoking an instance on a CoroutineBuilder
 * registers a request block that sends the video fields as one map body, and a success hook that
 * passes the result to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 发布说话视频请求
 */
internal class SaveSpeakVideoBuilder(
    private val id: Int?,
    private val title: String?,
    private val categoryId: Int,
    private val classId: Int,
    private val scope: Int,
    private val classes: String?,
    private val content: String,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            setOnRequest {
                // id and title may be null and go into the map unchanged. When scope is 0,
                // "classes" is forced to null: scope 0 with classes "1,2" still sends null. Any
                // other scope sends classes as given.
                ApiServiceClient.apiService.saveSpeakVideo(
                    mapOf(
                        "id" to id,
                        "title" to title,
                        "categoryId" to categoryId,
                        "classId" to classId,
                        "classes" to if (scope == 0) null else classes,
                        "content" to content,
                        "scope" to scope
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
