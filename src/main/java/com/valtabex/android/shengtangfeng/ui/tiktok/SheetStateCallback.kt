/*
 * Watches the drag of the fragment's bottom sheet. Each slide stores its offset in the fragment,
 * and later state changes read that offset to decide whether to restore or dismiss the sheet.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetStateCallback constructor(
    private val dialogBehavior: BottomSheetBehavior<View>,
    private val tiktokFragment: TiktokFragment
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        tiktokFragment.slideOffset = slideOffset
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            // A hidden sheet is put back to collapsed, so it is not left hidden while the dialog
            // is still showing.
            dialogBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (newState == BottomSheetBehavior.STATE_SETTLING) {
            // Dismiss once the sheet has been dragged far enough down
            if (tiktokFragment.slideOffset <= -0.28) {
                // Negative offsets mean the sheet is below its collapsed height. For example,
                // settling at -0.3 dismisses the dialog, while -0.2 lets the sheet settle back.
                tiktokFragment.bottomSheetDialog?.dismiss()
            }
        }
    }
}
