package com.valtabex.android.common

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Activity 销毁时移出 ActivityCollector
 */
class AppLifecycleObserver : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        if (owner is Activity) ActivityCollector.removeActivity(owner)
        owner.lifecycle.removeObserver(this)
    }
}
