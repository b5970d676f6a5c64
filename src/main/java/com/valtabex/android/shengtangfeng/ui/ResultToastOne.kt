/*
 * Shows the message of a result entity as a toast on the main activity and uses nothing else from
 * the entity.
 */
package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.api.BaseResultEntity
import splitties.toast.toast

internal class ResultToastOne(private val activity: MainActivity) : Function1<BaseResultEntity<Any>, Unit> {
    override fun invoke(it: BaseResultEntity<Any>) {
        activity.toast(it.message)
    }
}
