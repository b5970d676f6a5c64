/*
 * Swallows any Throwable from inform deletion; failures reach no callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object DeleteMyInformError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }

}
