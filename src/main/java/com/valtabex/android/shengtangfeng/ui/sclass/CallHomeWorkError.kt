/*
 * Error handler for the call-homework request; it ignores the Throwable.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object CallHomeWorkError:(Throwable)->Unit{
    override fun invoke(it: Throwable) {

    }
}
