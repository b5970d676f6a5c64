/*
 * Error handler for the city lookup; func is not called on failure.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object GetCityError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
