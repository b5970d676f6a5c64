/*
 * Handles an image upload failure by turning loading off and showing a toast that asks the user to
 * compress the image; the throwable is not used.
 */
package com.valtabex.android.shengtangfeng

import com.valtabex.android.common.AppApplication
import com.valtabex.android.common.loading

import splitties.toast.toast

internal object UploadImageError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        loading(AppApplication.instance, false)
        AppApplication.instance.toast("上传失败,请压缩后上传")

    }

}
