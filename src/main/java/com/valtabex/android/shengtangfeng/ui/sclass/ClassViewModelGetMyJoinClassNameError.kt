/*
 * Returns Unit for any Throwable passed in from the getMyJoinClassName request.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

@Suppress("UNUSED")
internal object ClassViewModelGetMyJoinClassNameError :
        (Throwable) -> Unit {

    override fun invoke(it: Throwable) = Unit
}
