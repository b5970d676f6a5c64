/*
 * Gives a layer its show and hide animations by delegating to the library's bottom-in and
 * bottom-out helpers for the target view.
 */
package com.valtabex.android.shengtangfeng.ui

import android.animation.Animator
import android.view.View
import per.goweii.anylayer.AnimatorHelper
import per.goweii.anylayer.Layer

class BottomAnimatorCreator : Layer.AnimatorCreator {
    override fun createInAnimator(target: View): Animator =
        AnimatorHelper.createBottomInAnim(target)

    override fun createOutAnimator(target: View): Animator =
        AnimatorHelper.createBottomOutAnim(target)
}
