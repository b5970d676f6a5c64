/*
 * onError callback for CreateSchoolLauncher; it takes any Throwable and returns with no effect.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object CreateSchoolError:(Throwable)->Unit{
    override fun invoke(it: Throwable) {
        // errors are ignored
    }
}
