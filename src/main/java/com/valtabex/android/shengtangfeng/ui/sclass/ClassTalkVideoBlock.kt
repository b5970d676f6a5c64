/*
 * Sets up a coroutine request builder to fetch one page of a class's videos by class and page
 * number. Its success handler passes only the page data to func. Its error handler discards
 * failures, so func is never called when a request fails.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.VideoEntity

//获取班级视频
internal class ClassTalkVideoBlock(
    private val classId: Int,
    private val pageNo: Int,
    private val func: (PageEntity<VideoEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<VideoEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<VideoEntity>>>) {
        rxLaunch.apply {
            // The caller picks only classId and pageNo; the request fixes the remaining argument.
            setOnRequest(ClassTalkVideoRequest(classId, pageNo))
            setOnSuccess(ClassTalkVideoSuccess(func))
            setOnError(ClassTalkVideoError)
        }
    }
}
