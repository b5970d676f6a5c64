/*
 * Stores the received string in App.USER_GUIDE, replacing any earlier value.
 */
package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.App

internal object UserGuideSetter : Function1<String, Unit> {
    override fun invoke(it: String) {
        App.USER_GUIDE = it
    }
}
