/*
 * Error handler that ignores the thrown exception and reports an empty page with 0 to the
 * callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.SchoolEntity

private class SchoolsOnError(
    private val func: (PageEntity<SchoolEntity>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        func(PageEntity(mutableListOf(), 0))
    }

}
