/*
 * Turns a result entity into a toast on the main activity, showing only its message text.
 */
package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import splitties.toast.toast

internal class ResultToastThree(private val activity: MainActivity) : Function1<BaseResultEntity<Any>, Unit> {
    override fun invoke(it: BaseResultEntity<Any>) {
        activity.toast(it.message)
    }
}
