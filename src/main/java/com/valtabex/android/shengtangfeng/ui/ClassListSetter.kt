/*
 * Records whether the user belongs to any class: App.IS_JOIN_CLASS becomes true for a non-empty
 * list and false for an empty one.
 */
package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.App
import com.valtabex.android.shengtangfeng.api.StudentClassEntity

internal object ClassListSetter : Function1<List<StudentClassEntity>, Unit> {
    override fun invoke(it: List<StudentClassEntity>) {
        App.IS_JOIN_CLASS = it.isNotEmpty()
    }
}
