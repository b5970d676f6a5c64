/*
 * Builds a CoroutineBuilder handler block that fetches the grade list for one video id and passes
 * the result to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity

fun teacherGradeBlock(
    videoId: Int,
    func: (List<VideoGradeEntity>) -> Unit
): CoroutineBuilder<BaseResultEntity<List<VideoGradeEntity>>>.() -> Unit {
    return {
        onRequest = {
            ApiServiceClient.apiService.getTeacherGrade(videoId)
        }
        onSuccess = {
            func(
                it.data
            )
        }
        // On failure func receives an empty list, so callers get a list whether the request
        // succeeds or fails.
        onError = {
            func(
                arrayListOf()
            )
        }

    }
}
