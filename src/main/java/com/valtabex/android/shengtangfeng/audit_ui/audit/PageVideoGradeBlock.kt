package com.valtabex.android.shengtangfeng.audit_ui.audit

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoGradeEntity

internal class PageVideoGradeBlock(
    val keywords: String,
    val pageNo: Int,
    val status: Int?,
    val userId: Int?,
    val func: (PageEntity<VideoGradeEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<VideoGradeEntity>>>) -> Unit {
    /**
     * Success and error both feed func, so a failure shows up as an empty list with 0, not as an
     * exception.
     */
    override fun invoke(p1: CoroutineBuilder<BaseResultEntity<PageEntity<VideoGradeEntity>>>) {
        p1.setOnRequest(PageVideoGradeRequest(keywords, pageNo, status, userId))
        p1.setOnSuccess(PageVideoGradeOnSuccess(func))
        p1.setOnError(PageVideoGradeOnError(func))
    }
}
