/*
 * Receives the read-contacts permission result and calls the fragment's getContacts only when it
 * is granted. A denial is ignored.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import io.reactivex.functions.Consumer

class ContactsPermissionConsumer constructor(private val tiktokFragment: TiktokFragment) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (granted) {
            tiktokFragment.getContacts()
        }
    }
}
