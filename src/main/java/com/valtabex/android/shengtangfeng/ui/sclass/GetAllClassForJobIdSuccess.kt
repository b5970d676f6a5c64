/*
 * Success handler that unwraps the response, passing only its data list to func and discarding the
 * rest of the entity.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassOutline

internal class GetAllClassForJobIdSuccess(
    private val func: (list: List<ClassOutline>) -> Unit
) : (BaseResultEntity<List<ClassOutline>>) -> Unit {
    override fun invoke(it: BaseResultEntity<List<ClassOutline>>) {
        func(it.data)
    }
}
