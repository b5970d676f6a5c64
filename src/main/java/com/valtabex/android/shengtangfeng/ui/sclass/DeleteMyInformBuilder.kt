/*
 * Sets up a CoroutineBuilder to delete one inform by id. A successful response goes unchanged to
 * the caller's func, and any error is dropped.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class DeleteMyInformBuilder(
    private val id: Int,
    private val func: (BaseResultEntity<Any>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<Any>>) -> Unit {
    override fun invoke(builder: CoroutineBuilder<BaseResultEntity<Any>>) {
        // Builds the request from id and invokes it immediately inside the lambda.
        builder.setOnRequest { DeleteMyInformRequest(id)() }
        builder.setOnSuccess(DeleteMyInformSuccess(func))
        builder.setOnError(DeleteMyInformError)
    }
}
