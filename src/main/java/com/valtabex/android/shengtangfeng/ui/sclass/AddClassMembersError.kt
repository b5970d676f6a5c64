/*
 * Error handler for adding class members; it discards every throwable it receives.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object AddClassMembersError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Failures are ignored.
    }
}
