/*
 * Success handler for an image upload that unwraps the result entity and passes only its data
 * string to func.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.shengtangfeng.api.BaseResultEntity

internal class UploadImageSuccess(private val func: (String) -> Unit) :
    (BaseResultEntity<String>) -> Unit {
    override fun invoke(it: BaseResultEntity<String>) {
        func(it.data)
    }
}
