/*
 * On failure the throwable is dropped and func gets an empty list, so the caller cannot tell an
 * error apart from a job with no classes.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.ClassOutline

internal class GetAllClassForJobIdError(
    private val func: (list: List<ClassOutline>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        func(arrayListOf())
    }
}
