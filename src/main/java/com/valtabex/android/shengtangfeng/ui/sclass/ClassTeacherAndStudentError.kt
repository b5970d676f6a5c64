/*
 * onError callback for ClassTeacherAndStudentLauncher; it takes any Throwable and returns with no
 * effect.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

object ClassTeacherAndStudentError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // errors are ignored
    }
}
