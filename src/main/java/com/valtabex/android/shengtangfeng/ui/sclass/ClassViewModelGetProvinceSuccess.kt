/*
 * Passes the response's data list to func without inspecting anything else in the wrapper.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

@Suppress("UNUSED")
internal class ClassViewModelGetProvinceSuccess(
    private val func: (List<NameEntity>) -> Unit
) :
    (BaseResultEntity<List<NameEntity>>) -> Unit {

    override fun invoke(it: BaseResultEntity<List<NameEntity>>) {
        func(it.data)
    }
}
