/*
 * Error handler for the student-list lookup; it does not call func.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

internal object GetAllStudentListError : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
