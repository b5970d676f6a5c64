/*
 * Wires the class-outline lookup for one job id into a CoroutineBuilder: the request fetches the
 * list, success passes its data to func, and an error passes an empty list to the same func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.ClassOutline

internal class GetAllClassForJobIdBlock(
    private val jobId: Int,
    private val func: (list: List<ClassOutline>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<List<ClassOutline>>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<ClassOutline>>>) {
        rxLaunch.setOnRequest(GetAllClassForJobIdRequest(jobId))
        rxLaunch.setOnSuccess(GetAllClassForJobIdSuccess(func))
        rxLaunch.setOnError(GetAllClassForJobIdError(func))
    }
}
