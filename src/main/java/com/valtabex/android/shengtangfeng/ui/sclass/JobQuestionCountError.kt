/*
 * Stateless singleton error handler for the count call; on failure the caller's callback is not
 * invoked.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object JobQuestionCountError: Function1<Throwable,Unit>{
    override fun invoke(it: Throwable) {
        // errors are ignored
    }
}
