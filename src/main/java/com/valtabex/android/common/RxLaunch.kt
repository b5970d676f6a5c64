package com.valtabex.android.common

import kotlinx.coroutines.CoroutineScope

/**
 * rxLaunch(scope) { ... } 形式
 */
fun <T> rxLaunch(scope: CoroutineScope, init: CoroutineBuilder<T>.() -> Unit) {
    scope.rxLaunch(init)
}
