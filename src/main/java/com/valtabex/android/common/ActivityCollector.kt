package com.valtabex.android.common

import android.app.Activity

/**
 * Activity 管理栈，最后加入的为当前 Activity
 */
object ActivityCollector {
    @JvmStatic
    val activities: MutableList<Activity> = ArrayList()

    @JvmStatic
    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    @JvmStatic
    fun getCurrentActivity(): Activity {
        return activities.last()
    }

    @JvmStatic
    fun finishAll() {
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }
}
