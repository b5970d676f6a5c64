/*
 * Unwraps a successful class video response and passes only its data, the page of video entries,
 * to the caller's callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

internal class ClassTalkVideoSuccess(private val func: (PageEntity<VideoEntity>) -> Unit) :
    (BaseResultEntity<PageEntity<VideoEntity>>) -> Unit {
    override fun invoke(it: BaseResultEntity<PageEntity<VideoEntity>>) {
        // Only data is passed on; all other wrapper fields are dropped.
        func(it.data)
    }

}
