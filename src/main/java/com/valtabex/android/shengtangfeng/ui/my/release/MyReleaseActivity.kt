/*
 * Shows two swipeable tabs, one for articles and one for videos, each backed by a fragment created
 * along with the activity. The pager adapter pairs titles with fragments by index, and the sliding
 * tab layout then reads those titles from the pager to draw its tabs.
 */
package com.valtabex.android.shengtangfeng.ui.my.release

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valtabex.android.common.base.BaseActionBarActivity
import com.valtabex.android.common.base.BaseFragment
import com.valtabex.android.shengtangfeng.R
import com.flyco.tablayout.SlidingTabLayout

class MyReleaseActivity : BaseActionBarActivity() {
    /**
     * Must keep the same length and order as fragments, because getItem and getPageTitle index
     * both lists by the same position.
     */
    private val titles = mutableListOf<String>("文章", "视频")
    private val fragments = mutableListOf<BaseFragment>(
        ReleaseArticleFragment(), ReleaseVideoFragment()
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_release)
        setActionBarTitle("头条")
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        // With this behavior only the visible page's fragment is resumed; the other one stays at
        // most started.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        val tabLayout: SlidingTabLayout = findViewById(R.id.tabLayout)
        // This runs after the adapter is set because the tab layout reads its count and titles
        // from the pager's adapter.
        tabLayout.setViewPager(findViewById(R.id.viewPager))
    }

}
