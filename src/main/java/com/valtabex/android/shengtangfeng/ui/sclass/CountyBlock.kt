/*
 * Sets up a coroutine request builder to fetch a list of named entries for one id. The list
 * reaches func through the success handler, and failures are discarded.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class CountyBlock(private val id: Int, private val func: (List<NameEntity>) -> Unit) :
    (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        rxLaunch.apply {
            setOnRequest(CountyRequest(id))
            setOnSuccess(CountySuccess(func))
            // Because the error handler is empty, func gets no call on failure.
            setOnError(CountyError)
        }
    }
}
