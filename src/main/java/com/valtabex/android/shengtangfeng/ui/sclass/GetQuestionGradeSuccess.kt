/*
 * Success step for the grade call. It hands the list in the envelope's data to the caller.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class GetQuestionGradeSuccess(
    private val func: (List<NameEntity>)->Unit
) : (BaseResultEntity<List<NameEntity>>) -> Unit {
    override fun invoke(it: BaseResultEntity<List<NameEntity>>) {
        // Any other envelope fields are not passed on.
        func(it.data)
    }
}
