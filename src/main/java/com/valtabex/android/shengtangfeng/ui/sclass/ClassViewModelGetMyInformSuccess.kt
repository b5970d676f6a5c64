/*
 * Success handler that unwraps the response and passes only its page of class notices to func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassNoticeEntity
import com.valtabex.android.shengtangfeng.api.PageEntity

@Suppress("UNUSED")
internal class ClassViewModelGetMyInformSuccess(private val func: (PageEntity<ClassNoticeEntity>) -> Unit) :
    (BaseResultEntity<PageEntity<ClassNoticeEntity>>) -> Unit {

    override fun invoke(it: BaseResultEntity<PageEntity<ClassNoticeEntity>>) {
        // Nothing else in the wrapper is checked before func receives the data.
        func(it.data)
    }
}
