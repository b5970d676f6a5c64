/*
 * Sets up a CoroutineBuilder for the province lookup. It installs a no-argument getProvince
 * request, a success handler that forwards the NameEntity list to func, and the shared error
 * object that ignores failures.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

@Suppress("UNUSED")
internal class ClassViewModelGetProvinceLauncher(
    private val func: (List<NameEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        rxLaunch.setOnRequest(ClassViewModelGetProvinceRequest())
        rxLaunch.setOnSuccess(ClassViewModelGetProvinceSuccess(func))
        rxLaunch.setOnError(ClassViewModelGetProvinceError)
    }
}
