/*
 * Unwraps a successful county response and passes only its data, the list of named entries, to the
 * callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class CountySuccess(private val func: (List<NameEntity>) -> Unit) :
    (BaseResultEntity<List<NameEntity>>) -> Unit {
    override fun invoke(it: BaseResultEntity<List<NameEntity>>) {
        func(it.data)
    }
}
