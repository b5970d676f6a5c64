/*
 * Configures a CoroutineBuilder for one video's details: TalkVideoInfoRequest fetches by videoId,
 * TalkVideoInfoSuccess unwraps the data for func, and TalkVideoInfoError discards failures, so
 * none of these handlers calls func on an error.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

class TalkVideoInfoLaunch(
    private val videoId: Int,
    private val func: (VideoEntity) -> Unit
) : (CoroutineBuilder<BaseResultEntity<VideoEntity>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<VideoEntity>>) {
        rxLaunch.apply {
            onRequest = TalkVideoInfoRequest(videoId)
            onSuccess = TalkVideoInfoSuccess(func)
            onError = TalkVideoInfoError
        }
    }
}
