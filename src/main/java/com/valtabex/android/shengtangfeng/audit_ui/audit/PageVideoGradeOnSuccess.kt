/*
 * Success callback for the video-grade query. It unwraps the response and passes its data page
 * straight to func, without reading any other field of the result.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity

internal class PageVideoGradeOnSuccess(private val func:(PageEntity<VideoGradeEntity>) -> Unit) : (BaseResultEntity<PageEntity<VideoGradeEntity>>) -> Unit {
    override fun invoke(it: BaseResultEntity<PageEntity<VideoGradeEntity>>) {
        func(it.data)
    }
}
