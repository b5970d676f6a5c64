/*
 * Returns Unit for any Throwable, so failures of the getMyInform request are silently dropped.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

@Suppress("UNUSED")
internal object ClassViewModelGetMyInformError :
    (Throwable) -> Unit {

    override fun invoke(it: Throwable) = Unit
}
