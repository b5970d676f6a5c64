/*
 * Gives an AnyLayer layer its animations: the view slides in from the right when shown and slides
 * back out to the right when dismissed, using the library's helper animators.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import android.animation.Animator
import android.view.View
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.Layer

class RightSlideAnimatorCreator:Layer.AnimatorCreator {
    override fun createInAnimator(target: View): Animator {
        return AnimatorHelper.createRightInAnim(target)
    }

    override fun createOutAnimator(target: View): Animator {
        return AnimatorHelper.createRightOutAnim(target)
    }


}
