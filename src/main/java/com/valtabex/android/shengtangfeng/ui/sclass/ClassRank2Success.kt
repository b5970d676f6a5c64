/*
 * Unwraps a successful ranking response and passes only its data, the page of ranking entries, to
 * the caller's callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.valtabex.android.shengtangfeng.api.PageEntity

internal class ClassRank2Success(private val func: (PageEntity<ClassRankEntity2>) -> Unit) :
    (BaseResultEntity<PageEntity<ClassRankEntity2>>) -> Unit {
    override fun invoke(it: BaseResultEntity<PageEntity<ClassRankEntity2>>) {
        // Only data is passed on; all other fields of the response wrapper are dropped here.
        func(it.data)
    }

}
