/*
 * Swallows any Throwable from class dissolution; failures reach no callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object DissolveClassError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }
}
