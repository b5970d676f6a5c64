/*
 * Displays the message field of a result entity as a toast on the main activity, ignoring the
 * rest.
 */
package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import splitties.toast.toast

internal class ResultToastTwo(private val activity: MainActivity) : Function1<BaseResultEntity<Any>, Unit> {
    override fun invoke(it: BaseResultEntity<Any>) {
        activity.toast(it.message)
    }
}
