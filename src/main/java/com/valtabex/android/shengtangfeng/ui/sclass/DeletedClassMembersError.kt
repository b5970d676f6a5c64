/*
 * Swallows any Throwable from member removal; failures reach no callback.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object DeletedClassMembersError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Errors are ignored.
    }
}
