/*
 * Sets up a CoroutineBuilder to load one page of class notices. It installs a request that fetches
 * page pageNo, a success handler that passes the page's data to func, and an error handler that
 * ignores failures.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassNoticeEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

@Suppress("UNUSED")
internal class ClassViewModelGetMyInformLauncher(
    private val pageNo: Int,
    private val func: (PageEntity<ClassNoticeEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<PageEntity<ClassNoticeEntity>>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<PageEntity<ClassNoticeEntity>>>) {
        rxLaunch.setOnRequest(ClassViewModelGetMyInformRequest(pageNo))
        rxLaunch.setOnSuccess(ClassViewModelGetMyInformSuccess(func))
        // The error handler is a shared object, so every launcher reuses the same instance.
        rxLaunch.setOnError(ClassViewModelGetMyInformError)
    }
}
