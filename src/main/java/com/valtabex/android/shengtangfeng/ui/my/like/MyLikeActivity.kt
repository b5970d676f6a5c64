/*
 * Shows a two-tab pager of liked articles and liked videos. Titles and fragments sit in parallel
 * lists read by the same page position. The theme and fix8Crash are applied before super.onCreate.
 * After that the status bar is made immersive and the toolbar padded for it. Orientation requests
 * are dropped on Android O and later whenever isTranslucentOrFloating returns true.
 */
package com.valtabex.android.shengtangfeng.ui.my.like

import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.common.fix8Crash
import com.valtabex.android.common.isTranslucentOrFloating
import com.valtabex.android.common.utils.SystemBarHelper
import com.valtabex.android.shengtangfeng.R
import kotlinx.android.synthetic.main.activity_my_like.*

class MyLikeActivity : AppCompatActivity() {

    // Must keep the same length and order as fragments, because getPageTitle indexes this list
    // with the pager position.
    private val titles = mutableListOf("文章", "视频")
    private val fragments = mutableListOf<BaseFragment>(MyLikeArticleFragment(), MyLikeVideoFragment())

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        fix8Crash()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_like)
        back_layout.setOnClickListener { onBackPressed() }
        SystemBarHelper.immersiveStatusBar(this, 0f)
        SystemBarHelper.setHeightAndPadding(this, toolbar)

        // With this behavior only the visible page reaches RESUMED, and neighbouring pages stop at
        // STARTED.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // Links the tab strip to the pager after the adapter is set, so the titles can be read
        // from it.
        tabLayout.setViewPager(viewPager)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }
}
