/*
 * Returns the given activity's ViewModelStore each time it is called, so ViewModels obtained
 * through it share that activity's store.
 */
package com.valtabex.android.shengtangfeng.ui.sclass

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val owner: ComponentActivity): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.viewModelStore
    }
}
