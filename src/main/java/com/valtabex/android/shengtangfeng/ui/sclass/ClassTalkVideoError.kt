/*
 * Error handler for the class video request that discards every failure.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object ClassTalkVideoError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

    }
}
