/*
 * Sets up a CoroutineBuilder to fetch one page of video grades. The request, success and error
 * callbacks are separate classes built from the captured filters and func. The success path and
 * the error path both feed the same func, so the caller gets a page either way.
 */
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
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<VideoGradeEntity>>>) {
        rxLaunch.setOnRequest(PageVideoGradeRequest(keywords, pageNo, status, userId))
        rxLaunch.setOnSuccess(PageVideoGradeOnSuccess(func))
        rxLaunch.setOnError(PageVideoGradeOnError(func))
    }
}
