/*
 * A stateless singleton for any (Throwable) -> Unit error callback slot.
 */
package com.valtabex.android.shengtangfeng

// Errors are ignored
object UserGuideErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
