/*
 * Returns the given activity's default ViewModel factory each time it is called, so it can be
 * passed as a factory-producing function.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val owner: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return owner.defaultViewModelProviderFactory
    }
}
