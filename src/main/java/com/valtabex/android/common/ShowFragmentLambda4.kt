/*
 * A callback of type (Fragment) -> Unit whose invoke ignores its fragment and does nothing.
 */
package com.valtabex.android.common

import androidx.fragment.app.Fragment

internal object ShowFragmentLambda4 : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {

    }
}
