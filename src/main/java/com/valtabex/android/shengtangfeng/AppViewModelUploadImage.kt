/*
 * Serves as a setup block for a CoroutineBuilder, installing an upload request for the given path
 * plus matching success and error handlers.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.CoroutineBuilder
import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class AppViewModelUploadImage(private val path: String, private val func: (url: String) -> Unit) :
    (CoroutineBuilder<BaseResultEntity<String>>) -> Unit {
    override fun invoke(rxLaunch: CoroutineBuilder<BaseResultEntity<String>>) {
        rxLaunch.setOnRequest(UploadImageRequest(path))
        // The callback is handed only to the success handler.
        rxLaunch.setOnSuccess(UploadImageSuccess(func))
        rxLaunch.setOnError(UploadImageError)
    }
}
