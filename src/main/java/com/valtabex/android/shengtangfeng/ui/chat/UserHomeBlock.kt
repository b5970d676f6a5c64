/*
 * Sets up a CoroutineBuilder to fetch one user's home data by userId and pass only the unwrapped
 * UserHomeEntity to func.
 */
package com.valtabex.android.shengtangfeng.ui.chat

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.ApiServiceClient
import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import com.valtabex.android.shengtangfeng.api.UserHomeEntity

class UserHomeBlock(private val userId:String,
                    private val func: (UserHomeEntity) -> Unit
) : (CoroutineBuilder<BaseResultEntity<UserHomeEntity>>) -> Unit {

    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<UserHomeEntity>>) {
        rxLaunch.setOnRequest {
            ApiServiceClient.apiService.userHome(userId)
        }

        rxLaunch.setOnSuccess {
            // Only it.data reaches func; the rest of the BaseResultEntity wrapper is not passed
            // on.
            func(it.data)
        }

        rxLaunch.setOnError {
            // failures are ignored
        }
    }
}
