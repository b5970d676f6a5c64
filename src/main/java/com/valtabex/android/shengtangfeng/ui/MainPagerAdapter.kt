/*
 * Serves the main activity's fragments and titles to a view pager by position, reading both lists
 * from the activity on every call.
 */
package com.valtabex.android.shengtangfeng.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

@Suppress("DEPRECATION")
class MainPagerAdapter(
    private val activity: MainActivity,
    fm: FragmentManager
) : FragmentPagerAdapter(
    fm,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    override fun getItem(position: Int): Fragment {
        return activity.fragments[position]
    }

    override fun getCount(): Int =
        activity.fragments.size

    /**
     * titles needs an entry at every fragment position, since the page count comes from fragments
     * alone.
     */
    override fun getPageTitle(position: Int): CharSequence =
        activity.titles[position]
}
