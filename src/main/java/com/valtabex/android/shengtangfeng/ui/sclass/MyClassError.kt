package com.valtabex.android.shengtangfeng.ui.sclass

import com.valtabex.android.shengtangfeng.api.StudentClassEntity

internal class MyClassError(
        private val func: (List<StudentClassEntity>) -> Unit
) : Function1<Throwable,Unit> {
    // on failure the callback still gets an empty list
    override fun invoke(it: Throwable) {
        // A new list each call, so func can keep it.
        func(ArrayList())
    }

}
