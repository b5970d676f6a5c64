/*
 * Sets up a CoroutineBuilder to dissolve one class by classId. The response goes straight to func
 * on success, and any failure is discarded.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DissolveClassBuilder(
    private val classId: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<Any>>) {
        builder.setOnRequest { dissolveClassRequest(classId) }
        builder.setOnSuccess(DissolveClassSuccess(func))
        builder.setOnError(DissolveClassError)

    }

}
