/*
 * Stores the received text in App.PRIVACY_AGREEMENT, which the privacy dialog's policy link opens.
 */
package com.valtabex.android.shengtangfeng.ui

import com.valtabex.android.shengtangfeng.App

internal object PrivacyAgreementSetter : Function1<String, Unit> {
    override fun invoke(it: String) {
        App.PRIVACY_AGREEMENT = it
    }
}
