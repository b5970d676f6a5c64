/*
 * Success handler for a school search that strips the result wrapper and forwards only the page of
 * schools to the callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity

private class SchoolsOnSuccess(
    private val func: (PageEntity<SchoolEntity>) -> Unit
) : (BaseResultEntity<PageEntity<SchoolEntity>>) -> Unit {
    override fun invoke(result: BaseResultEntity<PageEntity<SchoolEntity>>) {
        func(result.data)
    }
}
