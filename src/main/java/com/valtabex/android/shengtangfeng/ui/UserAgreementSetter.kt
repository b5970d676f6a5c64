/*
 * Stores the received text in App.USER_AGREEMENT, which the dialog's agreement link opens.
 */
package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.App

internal object UserAgreementSetter : Function1<String, Unit> {
    override fun invoke(it: String) {
        App.USER_AGREEMENT = it
    }
}
