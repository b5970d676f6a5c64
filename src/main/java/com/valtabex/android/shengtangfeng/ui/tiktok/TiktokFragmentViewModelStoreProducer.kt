package com.valtabex.android.shengtangfeng.ui.tiktok

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the store from the [ViewModelStoreOwner]s result of [ownerProducer]
 */
class TiktokFragmentViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    /**
     * Calls ownerProducer again on every call; the store is not cached here.
     */
    override fun invoke() = ownerProducer().viewModelStore
}
