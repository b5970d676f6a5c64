/*
 * Error callback for the transfer-group call; it ignores every throwable.
 */
package com.valtabex.android.shengtangfeng.ui.chat

object TransferGroupError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }


}
