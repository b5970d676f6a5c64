/*
 * A callback of type (Fragment?) -> Unit whose invoke ignores its argument and does nothing.
 */
package com.valtabex.android.common

import androidx.fragment.app.Fragment

internal object GetFragmentLambda2 : (Fragment?) -> Unit {
    override fun invoke(fragment: Fragment?) {

    }
}
