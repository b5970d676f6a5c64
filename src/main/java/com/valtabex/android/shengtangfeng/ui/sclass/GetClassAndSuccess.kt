/*
 * Success handler for the class search: it takes the data field of the response and hands that
 * page to the callback given at construction.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.PageEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

class GetClassAndSuccess(
    private val func: (PageEntity<StudentClassEntity>) -> Unit
) : (BaseResultEntity<PageEntity<StudentClassEntity>>) -> Unit {
    override fun invoke(it: BaseResultEntity<PageEntity<StudentClassEntity>>) {
        func(it.data)
    }
}
