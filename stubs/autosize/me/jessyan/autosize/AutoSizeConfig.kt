// Stand-in for AndroidAutoSize (me.jessyan.autosize): scales density so a CustomAdapt screen's width or height spans its getSizeInDp().
package me.jessyan.autosize

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import me.jessyan.autosize.internal.CustomAdapt

class AutoSizeConfig private constructor() {
    private var customFragment = false
    private var started = false

    fun setCustomFragment(customFragment: Boolean): AutoSizeConfig = apply { this.customFragment = customFragment }

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            val activity = f.activity
            if (customFragment && f is CustomAdapt && activity != null) adapt(activity, f)
        }
    }

    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is CustomAdapt) adapt(activity, activity)
            if (activity is FragmentActivity) activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        }

        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityResumed(activity: Activity) {
            if (activity is CustomAdapt) adapt(activity, activity)
        }
        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    /** Started by [InitProvider] when the app's manifest declares it. */
    internal fun start(application: Application) {
        if (started) return
        started = true
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    private fun adapt(activity: Activity, adapt: CustomAdapt) {
        val system = Resources.getSystem().displayMetrics
        val pixels = if (adapt.isBaseOnWidth) system.widthPixels else system.heightPixels
        if (pixels <= 0 || adapt.sizeInDp <= 0f) return
        val density = pixels / adapt.sizeInDp
        for (metrics in listOf(activity.resources.displayMetrics, activity.application.resources.displayMetrics)) {
            metrics.density = density
            metrics.scaledDensity = density * system.scaledDensity / system.density
            metrics.densityDpi = (density * 160).toInt()
        }
    }

    companion object {
        private val instance = AutoSizeConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
