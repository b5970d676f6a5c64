/*
 * Wires the city lookup for one id into a CoroutineBuilder: the request fetches NameEntity
 * entries, success passes the data list to func, and errors go to GetCityError, which does not
 * call func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.common.entity.NameEntity
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class GetCityBlock(
    private val id: Int,
    private val func: (list: List<NameEntity>) -> Unit
) : (CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<List<NameEntity>>>) {
        rxLaunch.setOnRequest(GetCityRequest(id))
        rxLaunch.setOnSuccess(GetCitySuccess(func))
        rxLaunch.setOnError(GetCityError)
    }
}
