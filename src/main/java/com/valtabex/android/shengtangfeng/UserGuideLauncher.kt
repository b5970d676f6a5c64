/*
 * Fills in a CoroutineBuilder for the user guide: the request calls fetchUserGuide, success goes
 * to a handler that wraps func, and errors go to UserGuideErrorHandler.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

class UserGuideLauncher(private val func: (String) -> Unit) :
    (CoroutineBuilder<BaseResultEntity<String>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<String>>) {
        rxLaunch.onRequest = { fetchUserGuide() }
        rxLaunch.onSuccess = UserGuideSuccessHandler(func)
        rxLaunch.onError = UserGuideErrorHandler
    }

}
