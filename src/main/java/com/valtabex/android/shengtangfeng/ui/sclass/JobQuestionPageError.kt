/*
 * Stateless singleton error handler for the paged call; a failed page load reaches no callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object JobQuestionPageError : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        // errors are ignored
    }
}
