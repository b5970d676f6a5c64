/*
 * Returns Unit for any Throwable, so getProvince failures are silently dropped.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

@Suppress("UNUSED")
internal object ClassViewModelGetProvinceError :
        (Throwable) -> Unit {

    override fun invoke(it: Throwable) = Unit
}
