/*
 * Returns the activity's ViewModelStore when invoked, so it can serve as a store-producer
 * function.
 */
package com.valtabex.android.shengtangfeng.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelStoreProducer(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override operator fun invoke() = activity.viewModelStore
}
