/*
 * Error handler for exit-class calls; it takes the throwable but does not call the caller's
 * callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object ExitClassError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
