/*
 * Handles a click by closing the layer and then requesting the read-contacts permission through
 * the fragment's mRxPermissions. The result is delivered on the main thread to
 * ContactsPermissionConsumer.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.Manifest
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import per.goweii.anylayer.Layer

class ContactsClickListener constructor(
    private val layer: Layer,
    private val tiktokFragment: TiktokFragment
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The layer closes before the permission prompt appears, whatever the user then chooses.
        layer.dismiss()
        tiktokFragment.apply {
            addDisposable(
                mRxPermissions
                    .request(Manifest.permission.READ_CONTACTS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ContactsPermissionConsumer(tiktokFragment))
            )
        }
    }
}
