/*
 * Configures a CoroutineBuilder for one page of a class's talk videos. TalkVideoRequest loads page
 * pageNo of classId. TalkVideoSuccess and TalkVideoError both feed the same func, the latter with
 * an empty page and a zero count, so func receives a page on either path.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

class TalkVideoLaunch(
    private val classId: Int,
    private val pageNo: Int,
    private val func: (PageEntity<VideoEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<VideoEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<VideoEntity>>>) {
        rxLaunch.apply {
            onRequest = TalkVideoRequest(classId, pageNo)
            onSuccess = TalkVideoSuccess(func)
            onError = TalkVideoError(func)
        }
    }
}
