/*
 * Wraps an activity as a function that returns its default ViewModel factory, read from the
 * activity again on each call.
 */
package com.valtabex.android.shengtangfeng.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        activity.defaultViewModelProviderFactory
}
