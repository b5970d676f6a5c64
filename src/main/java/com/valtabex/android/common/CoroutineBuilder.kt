package com.valtabex.android.common

/**
 * rxLaunch 的回调：onRequest 请求，onSuccess 成功（结果非空），onError 异常
 */
class CoroutineBuilder<T> {
    var onRequest: (suspend () -> T)? = null
    var onSuccess: ((T) -> Unit)? = null
    var onError: ((Throwable) -> Unit)? = null

    @JvmName("onRequestBlock")
    fun setOnRequest(block: suspend () -> T) {
        onRequest = block
    }

    @JvmName("onSuccessBlock")
    fun setOnSuccess(block: (T) -> Unit) {
        onSuccess = block
    }

    @JvmName("onErrorBlock")
    fun setOnError(block: (Throwable) -> Unit) {
        onError = block
    }
}
