/*
 * Success handler that unwraps the response and passes only its data list to func; the rest of the
 * entity is dropped.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class GetCitySuccess(
    private val func: (list: List<NameEntity>) -> Unit
) : (BaseResultEntity<List<NameEntity>>) -> Unit {
    override fun invoke(it: BaseResultEntity<List<NameEntity>>) {
        func(it.data)
    }
}
