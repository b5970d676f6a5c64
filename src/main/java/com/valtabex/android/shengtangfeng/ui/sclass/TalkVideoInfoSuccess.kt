/*
 * Unwraps the video-info response and hands only its data field to func, leaving the rest of the
 * wrapper unread.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

class TalkVideoInfoSuccess(
    private val func: (VideoEntity) -> Unit
) : (BaseResultEntity<VideoEntity>) -> Unit {
    override fun invoke(result: BaseResultEntity<VideoEntity>) {
        func(result.data)
    }
}
