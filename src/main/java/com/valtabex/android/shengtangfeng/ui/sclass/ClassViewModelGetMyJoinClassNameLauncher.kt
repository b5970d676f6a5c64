/*
 * Sets up a CoroutineBuilder for getMyJoinClassName. It installs a request that takes no
 * arguments, a success handler that hands the returned NameEntity list to func, and an error
 * handler that ignores failures.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

@Suppress("UNUSED")
internal class ClassViewModelGetMyJoinClassNameLauncher(
    private val func: (List<NameEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        // A new stateless request object is built each time this is invoked.
        rxLaunch.setOnRequest(ClassViewModelGetMyJoinClassNameRequest())
        rxLaunch.setOnSuccess(ClassViewModelGetMyJoinClassNameSuccess(func))
        rxLaunch.setOnError(ClassViewModelGetMyJoinClassNameError)
    }
}
