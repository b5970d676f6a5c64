/*
 * Returns the activity's default ViewModel factory when invoked, so it can serve as a
 * factory-producer function.
 */
package com.valtabex.android.shengtangfeng.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class MainActivityViewModelFactoryProducer(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override operator fun invoke() = activity.defaultViewModelProviderFactory
}
