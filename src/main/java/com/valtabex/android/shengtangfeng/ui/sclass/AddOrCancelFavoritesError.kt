/*
 * Error handler for favorite toggling; it discards every throwable it receives.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object AddOrCancelFavoritesError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Failures are ignored.
    }
}
