package com.valtabex.android.shengtangfeng.ui.tiktok

import androidx.fragment.app.Fragment

/**
 * Returns [thisViewModels], the fragment that owns the view models.
 */
class TiktokFragmentViewModelsOwner(private val thisViewModels: Fragment) :
    () -> Fragment {
    /**
     * Returns the same fragment on every call; it is fixed at construction.
     */
    override fun invoke() = thisViewModels
}
