/*
 * Loads one page of grades for a video. videoId and pageNo go to the API service, and func
 * receives the result's data page, or an empty page on error.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity

class GetStudentGradeLaunch(val videoId: Int, val pageNo: Int, val func: (PageEntity<VideoGradeEntity>) -> Unit) :
        (CoroutineBuilder<BaseResultEntity<PageEntity<VideoGradeEntity>>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<VideoGradeEntity>>>) {
        rxLaunch.apply {
            setOnRequest {
                ApiServiceClient.apiService.getStudentGrade(videoId, pageNo)
            }

            setOnSuccess {
                // Both this handler and the error handler end in func, so func is where the caller
                // receives a page whether the request succeeds or fails.
                func(it.data)
            }
            // Report an empty page when the request fails
            setOnError { func(PageEntity(ArrayList(), 0)) }
        }
    }
}
