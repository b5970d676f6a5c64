package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

/**
 * Lets callers treat a failed load the same as an empty page.
 */
class TalkVideoError(
    private val func: (PageEntity<VideoEntity>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Falls back to an empty page on failure.
        func(PageEntity(arrayListOf(), 0))
    }
}
