/*
 * Builds the request that saves a video's grade. Invoking an instance on a CoroutineBuilder
 * registers a request block that posts the three part scores, the total, the remark and the video
 * id as one map body. It also registers a success hook that hands the result to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.toRequestBody
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

/**
 * 保存评分请求
 */
internal class SaveGradeBuilder(
    private val imageScore: Int,
    private val knowledgeScore: Int,
    private val languageScore: Int,
    private val totalScore: Int,
    private val remark: String,
    private val videoId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<Any>>) {
        rxLaunch.apply {
            setOnRequest {
                // totalScore is sent exactly as passed and is not computed from the three part
                // scores, so the caller must keep it consistent with them.
                ApiServiceClient.apiService.saveGrade(
                    mapOf(
                        "imageScore" to imageScore,
                        "knowledgeScore" to knowledgeScore,
                        "languageScore" to languageScore,
                        "totalScore" to totalScore,
                        "remark" to remark,
                        "videoId" to videoId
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
