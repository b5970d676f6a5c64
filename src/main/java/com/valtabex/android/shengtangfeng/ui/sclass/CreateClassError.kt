/*
 * onError callback for CreateClassLauncher; it takes any Throwable and returns with no effect.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object CreateClassError:(Throwable)->Unit{
    override fun invoke(it: Throwable) {
        // errors are ignored
    }
}
