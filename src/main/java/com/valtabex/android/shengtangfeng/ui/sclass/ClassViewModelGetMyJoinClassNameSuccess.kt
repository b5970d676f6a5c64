/*
 * Unwraps the response and passes its data list to func. The wrapper's other contents are not
 * examined.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

@Suppress("UNUSED")
internal class ClassViewModelGetMyJoinClassNameSuccess(
    private val func: (List<NameEntity>) -> Unit
) :
    (BaseResultEntity<List<NameEntity>>) -> Unit {

    override fun invoke(it: BaseResultEntity<List<NameEntity>>) {
        func(it.data)
    }
}
