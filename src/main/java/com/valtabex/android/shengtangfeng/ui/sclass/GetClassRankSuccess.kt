/*
 * Success handler for the ranking fetch. Unlike the search and by-id success handlers, it forwards
 * the whole BaseDoubleResultEntity to the callback rather than a data field, so the callback must
 * unpack the wrapper itself.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseDoubleResultEntity
import com.valtabex.android.shengtangfeng.api.ClassRankEntity2
import com.valtabex.android.shengtangfeng.api.PageEntity

class GetClassRankSuccess(
    private val func: (BaseDoubleResultEntity<ClassRankEntity2, PageEntity<ClassRankEntity2>>) -> Unit
) : (BaseDoubleResultEntity<ClassRankEntity2, PageEntity<ClassRankEntity2>>) -> Unit {
    override fun invoke(
        it: BaseDoubleResultEntity<ClassRankEntity2, PageEntity<ClassRankEntity2>>
    ) {
        func(it)
    }
}
