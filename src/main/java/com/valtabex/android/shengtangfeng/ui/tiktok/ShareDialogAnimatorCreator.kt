/*
 * Supplies AnyLayer animators so that a share layer slides in from the bottom and slides back out
 * the same way, using AnimatorHelper's bottom animations.
 */
package com.valtabex.android.shengtangfeng.ui.tiktok

import android.animation.Animator
import android.view.View
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.Layer

class ShareDialogAnimatorCreator : Layer.AnimatorCreator {
    override fun createInAnimator(target: View): Animator {
        return AnimatorHelper.createBottomInAnim(target)
    }

    override fun createOutAnimator(target: View): Animator {
        return AnimatorHelper.createBottomOutAnim(target)
    }
}
