/*
 * Error handler for the video-info request; drops the throwable and calls nothing.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object TalkVideoInfoError : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // Failures are ignored.
    }
}
