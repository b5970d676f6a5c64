/*
 * Sets up the coroutine call that loads the current user's class list. It pairs a no-argument
 * request with success and error handlers that both report to the same callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

internal class MyClassBuilder(
        private val func: (List<StudentClassEntity>) -> Unit
)    : Function1<CoroutineBuilder<BaseResultEntity<List<StudentClassEntity>>>, Unit>{
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<StudentClassEntity>>>) {
        rxLaunch.setOnRequest(MyClassRequest())
        rxLaunch.setOnSuccess(MyClassSuccess(func))
        // Unlike the job builders, the error handler also receives func, so the callback runs on
        // failure too, with an empty list.
        rxLaunch.setOnError(MyClassError(func))
    }

}
