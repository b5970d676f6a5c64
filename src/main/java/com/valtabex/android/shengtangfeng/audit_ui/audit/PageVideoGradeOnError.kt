/*
 * Error callback for the video-grade query. It never reads or rethrows the throwable, so the
 * caller sees only the page built below, holding an empty list and 0.
 */
package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity

internal class PageVideoGradeOnError(private val func:(PageEntity<VideoGradeEntity>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // on failure, deliver an empty page
        func(
            PageEntity<VideoGradeEntity>(
                ArrayList<VideoGradeEntity>(), 0
            )
        )
    }
}
