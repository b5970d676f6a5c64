package com.valtabex.android.shengtangfeng

// Errors are ignored silently
internal object UserIndexError : (Throwable) -> Unit {
    /**
     * Unlike UploadImageError, this neither turns loading off nor shows a toast.
     */
    override fun invoke(it: Throwable) {
    }

}
