/*
 * Success adapter that unwraps the paged response and passes its data page to func, the same
 * callback that TalkVideoError feeds an empty page.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

class TalkVideoSuccess(
    private val func: (PageEntity<VideoEntity>) -> Unit
) : (BaseResultEntity<PageEntity<VideoEntity>>) -> Unit {
    override fun invoke(result: BaseResultEntity<PageEntity<VideoEntity>>) {
        func(result.data)
    }
}
