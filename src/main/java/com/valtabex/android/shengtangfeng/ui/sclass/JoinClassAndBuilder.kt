/*
 * Sets up a CoroutineBuilder to ask the API to join the class with the given id. The whole
 * BaseResultEntity<UserEntity> goes to the caller's callback unchanged, and the error handler is
 * empty.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.UserEntity

/**
 * 描述:加入班级
 */
internal class JoinClassAndBuilder(private val classId : Int, private val func: (BaseResultEntity<UserEntity>) -> Unit): (CoroutineBuilder<BaseResultEntity<UserEntity>>) -> Unit  {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<UserEntity>>) {
        rxLaunch.setOnRequest { ApiServiceClient.apiService.joinClassAnd(classId) }
        // func is registered directly, so it receives the full wrapper and not just its data.
        rxLaunch.setOnSuccess(func)
        rxLaunch.setOnError { }
    }

}
