/*
 * Gives the share dialog layer its enter and exit animators. It slides in from the bottom and
 * slides back out to the bottom, both built by AnyLayer's AnimatorHelper for the target view.
 */
package com.valtabex.android.common

import android.animation.Animator
import android.view.View
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.Layer

/**
 * 展示分享弹窗动画
 */
class ShowShareDialogAnimatorCreator : Layer.AnimatorCreator {
    override fun createInAnimator(target: View): Animator {
        return AnimatorHelper.createBottomInAnim(target)
    }

    override fun createOutAnimator(target: View): Animator {
        return AnimatorHelper.createBottomOutAnim(target)
    }
}
